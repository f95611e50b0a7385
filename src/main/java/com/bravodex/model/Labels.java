package com.bravodex.model;

//课程内容标签
public class Labels {
}
