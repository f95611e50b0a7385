/*
 * A student in a series-course refund list. hr_confirm is an int here, so isHr_confirm returns an
 * int, and callers compare it with 1 instead of testing a boolean.
 */
package com.bravodex.model;

//系列课程退款学员
public class Refund2 {
    private int id;
    private int userId;
    private String name;
    private String phone;
    private int hr_confirm;//1:已确认 0:未确认
    private boolean dianji;//本地:是否点选

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int isHr_confirm() {
        return hr_confirm;
    }

    public boolean isDianji() {
        return dianji;
    }

    public void setDianji(boolean dianji) {
        this.dianji = dianji;
    }
}
