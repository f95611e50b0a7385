package com.bravodex.model;

import java.io.Serializable;

//学员签到
public class Attend implements Serializable {
    private int id;
    private String name;
    private String company;
    private String phone;
    private String pay_type;//C:公司付费
    private boolean is_sign;//是否已签到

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

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public boolean is_sign() {
        return is_sign;
    }

    public void set_sign(boolean is_sign) {
        this.is_sign = is_sign;
    }
}
