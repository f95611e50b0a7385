package com.bravodex.model;

//退款通知
public class RefundList {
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
