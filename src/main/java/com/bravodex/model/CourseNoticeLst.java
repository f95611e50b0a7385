package com.bravodex.model;

//课堂通知
public class CourseNoticeLst extends NoticeLst {
}
