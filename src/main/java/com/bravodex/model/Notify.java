/*
 * One of the user's notices, with id, content and creation time; the time is kept as an unparsed
 * string.
 */
package com.bravodex.model;

//我的通知
public class Notify {
    private int id;
    private String content;//通知内容
    private String create_time;//发布时间

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }
}
