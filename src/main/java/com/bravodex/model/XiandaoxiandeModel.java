/*
 * Promotion rows in an array, with total as a separate count.
 */
package com.bravodex.model;

//促销列表
public class XiandaoxiandeModel {
    private XiandaoxiandeLiModel[] rows;
    private int total;

    public XiandaoxiandeLiModel[] getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }
}
