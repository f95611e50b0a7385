package com.bravodex.model;

//系统通知
public class SysNoticeLst {
    private String title;
    private String content;
    private String time;//yyyy-MM-dd HH:mm

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
