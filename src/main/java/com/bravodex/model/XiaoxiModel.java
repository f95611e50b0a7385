/*
 * One message entry with its own id and a separate notify_id, plus a type code, title, content,
 * time and unread count. All fields are read-only, and unfilled ints stay at 0.
 */
package com.bravodex.model;

//消息
public class XiaoxiModel {
    private int id;
    private int notify_id;
    private int type;
    private String title;
    private String content;
    private String create_time;
    private int unread;//未读条数

    public int getId() {
        return id;
    }

    public int getNotify_id() {
        return notify_id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getUnread() {
        return unread;
    }
}
