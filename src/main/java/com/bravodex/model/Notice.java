/*
 * A reminder on the student home page. Unlike the parsed models, it is built in code. Neither
 * constructor sets time or type, so both stay null.
 */
package com.bravodex.model;

//学员首页课程提醒
public class Notice {
    private String title;
    private String content;
    private String time;
    private String type;

    public Notice(String title) {
        this.title = title;
    }

    public Notice(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }
}
