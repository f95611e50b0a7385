package com.bravodex.model;

//我的通知
public class Notify {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
