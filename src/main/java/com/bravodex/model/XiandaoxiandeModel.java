package com.bravodex.model;

//促销列表
public class XiandaoxiandeModel {
    private XiandaoxiandeLiModel[] rows;
    private int total;

    public XiandaoxiandeLiModel[] getRows() {
        return rows;
    }

    public void setRows(XiandaoxiandeLiModel[] rows) {
        this.rows = rows;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
