package com.bravodex.model;

//上传的头像
public class UserHeadImg {
    private String img_url;

    public String getImg_url() {
        return img_url;
    }
}
