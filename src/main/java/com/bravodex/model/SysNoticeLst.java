package com.bravodex.model;

//系统通知
public class SysNoticeLst extends NoticeLst {
}
