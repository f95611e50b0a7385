/*
 * Serializable pair of a public introduce string and a private ClassRoom array. getList hands back
 * the array itself, so a caller's changes to it show up here.
 */
package com.bravodex.model;

import java.io.Serializable;

public class ZongheDetail implements Serializable {
    public String introduce;

    private ClassRoom[] list;


    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public ClassRoom[] getList() {
        return list;
    }

    public void setList(ClassRoom[] list) {
        this.list = list;
    }


}
