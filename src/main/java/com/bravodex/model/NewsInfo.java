/*
 * A news article's title, body and image URL. content holds HTML, so showing it as plain text
 * would show the tags.
 */
package com.bravodex.model;

//资讯详情
public class NewsInfo {
    private String title;
    private String content;//html
    private String img_url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg_url() {
        return img_url;
    }
}
