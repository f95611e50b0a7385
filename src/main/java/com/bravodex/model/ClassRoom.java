package com.bravodex.model;

import java.io.Serializable;

//课程
public class ClassRoom implements Serializable {
    private int id;
    private String title;
    private int type;//0:单个课程 1:系列课程
    private String teacher;
    private String address;
    private String city_name;
    private String from_date;
    private String to_date;
    private String img_url;
    private String cover_img_url;
    private String star;//评分, 如"4.5"
    private String yjmk_name;//课程类别
    private String labels;
    private String sky_drive_url;
    private TeacherComment[] comments;
    private int course_id;
    private int stu_id;
    private int is_comment;
    private boolean refund_apply;
    private String refund_confirm;//null:退款中 "true":已退款 "false":退款失败
    private String course_name;
    private String course_date;
    private String course_city;
    private String course_weather;
    private String course_hotel;
    private String course_address;
    private String course_sign;
    private String course_manager;
    private String managers;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getCover_img_url() {
        return cover_img_url;
    }

    public void setCover_img_url(String cover_img_url) {
        this.cover_img_url = cover_img_url;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getYjmk_name() {
        return yjmk_name;
    }

    public void setYjmk_name(String yjmk_name) {
        this.yjmk_name = yjmk_name;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getSky_drive_url() {
        return sky_drive_url;
    }

    public void setSky_drive_url(String sky_drive_url) {
        this.sky_drive_url = sky_drive_url;
    }

    public TeacherComment[] getComments() {
        return comments;
    }

    public void setComments(TeacherComment[] comments) {
        this.comments = comments;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public int getStu_id() {
        return stu_id;
    }

    public void setStu_id(int stu_id) {
        this.stu_id = stu_id;
    }

    public int getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(int is_comment) {
        this.is_comment = is_comment;
    }

    public boolean isRefund_apply() {
        return refund_apply;
    }

    public void setRefund_apply(boolean refund_apply) {
        this.refund_apply = refund_apply;
    }

    public String getRefund_confirm() {
        return refund_confirm;
    }

    public void setRefund_confirm(String refund_confirm) {
        this.refund_confirm = refund_confirm;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getCourse_date() {
        return course_date;
    }

    public void setCourse_date(String course_date) {
        this.course_date = course_date;
    }

    public String getCourse_city() {
        return course_city;
    }

    public void setCourse_city(String course_city) {
        this.course_city = course_city;
    }

    public String getCourse_weather() {
        return course_weather;
    }

    public void setCourse_weather(String course_weather) {
        this.course_weather = course_weather;
    }

    public String getCourse_hotel() {
        return course_hotel;
    }

    public void setCourse_hotel(String course_hotel) {
        this.course_hotel = course_hotel;
    }

    public String getCourse_address() {
        return course_address;
    }

    public void setCourse_address(String course_address) {
        this.course_address = course_address;
    }

    public String getCourse_sign() {
        return course_sign;
    }

    public void setCourse_sign(String course_sign) {
        this.course_sign = course_sign;
    }

    public String getCourse_manager() {
        return course_manager;
    }

    public void setCourse_manager(String course_manager) {
        this.course_manager = course_manager;
    }

    public String getManagers() {
        return managers;
    }

    public void setManagers(String managers) {
        this.managers = managers;
    }

    /**
     * Two courses are equal when their ids are equal, so lists skip a course that is already in.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ClassRoom)) {
            return false;
        }
        return id == ((ClassRoom) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
