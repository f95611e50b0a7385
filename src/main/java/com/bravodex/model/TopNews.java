/*
 * One home-page carousel item with its id, type and status codes, picture URL and link URL, all
 * read-only.
 */
package com.bravodex.model;

//首页轮播图
public class TopNews {
    private int id;
    private int type;//1:课程 2:资讯
    private int status;//0:服务器构建的页面
    private String banner_img_url;
    private String banner_url;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getBanner_img_url() {
        return banner_img_url;
    }

    public String getBanner_url() {
        return banner_url;
    }
}
