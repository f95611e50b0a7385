package com.bravodex.model;

import java.math.BigDecimal;

//优惠券
public class CouponBO {
    private int id;
    private String name;
    private BigDecimal amount;//金额

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
