/*
 * Selectable filter entry holding a name, a selected flag and an int numbre; the constructor sets
 * all three and the setters can change them later.
 */
package com.bravodex.model;

//新闻筛选第一次(时间)和第二次新闻分类
public class TimeSlt {
    private String name;
    private boolean slt;
    private int numbre;

    /**
     * There is no no-arg constructor, so every instance needs all three values up front.
     */
    public TimeSlt(String name, boolean slt, int numbre) {
        this.name = name;
        this.slt = slt;
        this.numbre = numbre;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSlt() {
        return slt;
    }

    public void setSlt(boolean slt) {
        this.slt = slt;
    }

    public int getNumbre() {
        return numbre;
    }

    public void setNumbre(int numbre) {
        this.numbre = numbre;
    }
}
