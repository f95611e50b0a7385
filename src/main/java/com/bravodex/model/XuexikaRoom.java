package com.bravodex.model;

import java.io.Serializable;

/**
 * card_type is a boolean, while its comment describes 0 and 1; type is an Integer that can be
 * null.
 */
public class XuexikaRoom implements Serializable {
    public int id;//id
    public String card_name;//卡取名称
    public double rb_num;//金额
    public String date_from;//起始日期
    public String date_to;//结束日期
    public int day_num;//天数
    public double person_time;//人次
    public boolean card_type ;//0：公共属性 1：个人属性
    public Integer type ;//类型 1：学习卡公共类型2：学习卡个人类型

}
