/*
 * One daily notice. CourseNoticeLst, RefundList and SysNoticeLst extend it without adding members.
 */
package com.bravodex.model;

//每日通知
public class NoticeLst {
    private String title;
    private String content;
    private String time;//yyyy-MM-dd HH:mm

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
