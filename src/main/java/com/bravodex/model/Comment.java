/*
 * One student's review of a course, with reviewer name, a double score, text and time. It is
 * serializable for passing between screens, and all fields are read-only.
 */
package com.bravodex.model;

import java.io.Serializable;

//学员评价
public class Comment implements Serializable {
    private int id;
    private String user_name;//评论者名字
    private double mark;//评分
    private String content;//评价内容
    private String create_time;//评价时间

    public int getId() {
        return id;
    }

    public String getUser_name() {
        return user_name;
    }

    public double getMark() {
        return mark;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }
}
