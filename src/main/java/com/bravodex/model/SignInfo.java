/*
 * Mutable bean with a seat number, two int counts and a QR image link; the accessors store values
 * as given.
 */
package com.bravodex.model;

//显示扫码信息
public class SignInfo {
    /**
     * seat_num is a String here, unlike the int seat_num in QiandaoStatus, so it can carry
     * non-numeric text.
     */
    private String seat_num;//座位号
    private int sign_num;//统计已签到人数
    private int student_num;//总人数
    private String sign_qr_url;//二维码图片链接

    public String getSeat_num() {
        return seat_num;
    }

    public void setSeat_num(String seat_num) {
        this.seat_num = seat_num;
    }

    public int getSign_num() {
        return sign_num;
    }

    public void setSign_num(int sign_num) {
        this.sign_num = sign_num;
    }

    public int getStudent_num() {
        return student_num;
    }

    public void setStudent_num(int student_num) {
        this.student_num = student_num;
    }

    public String getSign_qr_url() {
        return sign_qr_url;
    }

    public void setSign_qr_url(String sign_qr_url) {
        this.sign_qr_url = sign_qr_url;
    }
}
