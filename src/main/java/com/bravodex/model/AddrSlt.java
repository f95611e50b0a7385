/*
 * One selectable city in the course area filter. slt is the only field that code can change, and
 * it changes as the user picks.
 */
package com.bravodex.model;

//课程筛选(地区)
public class AddrSlt {
    private int id;
    private String name;//城市名
    private boolean slt;//是否选中

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSlt() {
        return slt;
    }

    public void setSlt(boolean slt) {
        this.slt = slt;
    }
}
