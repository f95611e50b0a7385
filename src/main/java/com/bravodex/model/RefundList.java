package com.bravodex.model;

//退款通知
public class RefundList extends NoticeLst {
}
