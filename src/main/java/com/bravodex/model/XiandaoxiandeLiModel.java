/*
 * Serializable bean for one item record: an id and int type code, an old and a discounted float
 * price, nullable Integer counters, int counts, an image string, an item id, a long diff_time, a
 * title and an end time. The accessors read and write fields directly with no validation, so the
 * values stay as the source gave them.
 */
package com.bravodex.model;

import java.io.Serializable;

public class XiandaoxiandeLiModel implements Serializable {
    private int id;//id
    /**
     * type is a plain int, and nothing here limits it to the listed codes, so any other value is
     * stored unchanged.
     */
    private int type;//1:闯关斗地主,
    // 2:台球赛,
    // 3:拳皇决斗,
    // 4:舌尖上的美味,
    // 5:极限超跑
    // 6: 3.8 特卖礼包
    // 7:会员特卖
    private int total_num;//适用于闯关斗地主和会员特卖
    /**
     * The prices are float, so a value like 0.1 is not exact; rounding falls to the code that
     * shows or compares them.
     */
    private float old_price;
    private int get_num;
    private float discount_price;
    /**
     * discount_times and old_times are boxed Integer, so they can be null when absent, unlike the
     * int counts; unboxing a null one throws NullPointerException.
     */
    private Integer discount_times;//剩余会员次数
    private Integer old_times;
    /**
     * All image links live in this one String, not in a list.
     */
    private String img_urls;
    private int item_id;
    /**
     * diff_time is a long, so it can hold values beyond the int range; its unit is not fixed here.
     */
    private long diff_time;
    private String title;//本月促销
    /**
     * end_time is kept as a raw string, not as a parsed date.
     */
    private String end_time;

    public long getDiff_time() {
        return diff_time;
    }

    public void setDiff_time(long diff_time) {
        this.diff_time = diff_time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public float getOld_price() {
        return old_price;
    }

    public void setOld_price(float old_price) {
        this.old_price = old_price;
    }

    public int getGet_num() {
        return get_num;
    }

    public void setGet_num(int get_num) {
        this.get_num = get_num;
    }

    public float getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(float discount_price) {
        this.discount_price = discount_price;
    }

    public Integer getDiscount_times() {
        return discount_times;
    }

    public void setDiscount_times(Integer discount_times) {
        this.discount_times = discount_times;
    }

    public Integer getOld_times() {
        return old_times;
    }

    public void setOld_times(Integer old_times) {
        this.old_times = old_times;
    }

    public String getImg_urls() {
        return img_urls;
    }

    public void setImg_urls(String img_urls) {
        this.img_urls = img_urls;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
