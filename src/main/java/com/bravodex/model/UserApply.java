/*
 * One applicant in an enrollment list. Its confirm and refund fields are boxed, so null means the
 * value was absent. Unboxing a null getter result into an int or boolean throws a
 * NullPointerException. Only hr_confirm and refund_apply have setters, so a row can change after
 * an action.
 */
package com.bravodex.model;

//报名学员
public class UserApply {
    private int id;
    private String name;
    private String phone;
    private Integer hr_confirm;//1:培训负责人已确认
    private Boolean back_confirm;//null:未审核 true:报名成功 false:报名失败
    private Boolean refund_apply;
    private Boolean refund_confirm;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public Integer getHr_confirm() {
        return hr_confirm;
    }

    public void setHr_confirm(Integer hr_confirm) {
        this.hr_confirm = hr_confirm;
    }

    public Boolean getBack_confirm() {
        return back_confirm;
    }

    public Boolean getRefund_apply() {
        return refund_apply;
    }

    public void setRefund_apply(Boolean refund_apply) {
        this.refund_apply = refund_apply;
    }

    public Boolean getRefund_confirm() {
        return refund_confirm;
    }
}
