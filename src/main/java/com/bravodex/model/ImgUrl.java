/*
 * One course photo, with its id and image URL, all read-only.
 */
package com.bravodex.model;

//课堂照片
public class ImgUrl {
    private int id;
    private String img_url;

    public int getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }
}
