package com.bravodex.model;

import java.io.Serializable;

//学员评价
public class Comment implements Serializable {
    private int id;
    private String user_name;//评论者名字

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
