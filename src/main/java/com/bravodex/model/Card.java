/*
 * Mutable bean with a name, a start and an end date kept as raw strings, two float counts and a
 * BigDecimal amount. Each getter returns the field as stored, and each setter overwrites it with
 * no checking.
 */
package com.bravodex.model;

import java.math.BigDecimal;

public class Card {
    private String card_name;//卡券名称
    private String date_from;//起始日期
    private String date_to;//结束日期
    /**
     * day_num and person_time are float, so fractional values are accepted; both read 0 until set.
     */
    private float day_num;//天数
    private float person_time;//人次
    /**
     * BigDecimal keeps the amount exact, but it stays null until setRb_num is called, so
     * arithmetic on it needs a null check.
     */
    private BigDecimal rb_num;//金额

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public String getDate_from() {
        return date_from;
    }

    public void setDate_from(String date_from) {
        this.date_from = date_from;
    }

    public String getDate_to() {
        return date_to;
    }

    public void setDate_to(String date_to) {
        this.date_to = date_to;
    }

    public float getDay_num() {
        return day_num;
    }

    public void setDay_num(float day_num) {
        this.day_num = day_num;
    }

    public float getPerson_time() {
        return person_time;
    }

    public void setPerson_time(float person_time) {
        this.person_time = person_time;
    }

    public BigDecimal getRb_num() {
        return rb_num;
    }

    public void setRb_num(BigDecimal rb_num) {
        this.rb_num = rb_num;
    }
}
