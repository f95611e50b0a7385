package com.bravodex.model;

/**
 * mark is a double and create_time is kept as plain text.
 */
public class TeacherComment {
    public double mark;//评分
    public String teacher;//被评论老师
    public String user_name;//评论者名字
    public String create_time;//创建时间
    public int id;//id
}
