/*
 * Plain data holder for one student in a sign-in list: name, phone, how the course is paid and
 * whether the student has signed in. Accessor names keep the underscored field names, as in
 * isIs_sign.
 */
package com.bravodex.bairuischool;

//签到学员
public class QiandaoBean {
    private String name;
    private String phone;
    private String pay_type;//C:公司付费
    private boolean is_sign;//是否已签到

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public boolean isIs_sign() {
        return is_sign;
    }

    public void setIs_sign(boolean is_sign) {
        this.is_sign = is_sign;
    }
}
