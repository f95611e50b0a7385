/*
 * One student in a sign-in list. It is serializable, so it can be passed in an Intent or Bundle,
 * and every field except is_sign is read-only.
 */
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

    public String getName() {
        return name;
    }

    public String getCompany() {
        return company;
    }

    public String getPhone() {
        return phone;
    }

    public String getPay_type() {
        return pay_type;
    }

    public boolean is_sign() {
        return is_sign;
    }

    /**
     * The only setter, so the signed state can change locally after parsing.
     */
    public void set_sign(boolean is_sign) {
        this.is_sign = is_sign;
    }
}
