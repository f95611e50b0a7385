/*
 * One student in a refund list, mixing server fields with two local UI flags. refund_confirm is a
 * nullable string with three states and has a setter, so a screen can update a row after acting on
 * it without reloading.
 */
package com.bravodex.model;

//退款学员
public class Refund {
    private int id;
    private int userId;
    private String name;
    private String company;
    private String phone;
    private boolean hr_confirm;
    private boolean refund_apply;
    private String refund_confirm;//null:待审核 "true":已退款 "false":退款失败
    /**
     * dianji and selected start false and change only through their setters.
     */
    private boolean dianji;//本地:是否点选
    private boolean selected;//本地:是否选中

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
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

    public boolean isHr_confirm() {
        return hr_confirm;
    }

    public boolean isRefund_apply() {
        return refund_apply;
    }

    public String getRefund_confirm() {
        return refund_confirm;
    }

    /**
     * Takes the same null, "true" or "false" values that are described on the field.
     */
    public void setRefund_confirm(String refund_confirm) {
        this.refund_confirm = refund_confirm;
    }

    public boolean isDianji() {
        return dianji;
    }

    public void setDianji(boolean dianji) {
        this.dianji = dianji;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
