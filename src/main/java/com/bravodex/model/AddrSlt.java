package com.bravodex.model;

//课程筛选(地区)
public class AddrSlt {
    private int id;
    private String name;//城市名
    private boolean slt;//是否选中

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
}
