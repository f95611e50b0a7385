package com.bravodex.model;

//学员的课程
public class MyClassroomList {
    private int id;
    private String title;
    private String state;//课程状态, 如"待上课"
    private String address;
    private String from_date;
    private String to_date;
    private String from_time;
    private String to_time;
    private String cover_img_url;
    private boolean back_confirm;
    private boolean hrd_confirm;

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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getFrom_time() {
        return from_time;
    }

    public void setFrom_time(String from_time) {
        this.from_time = from_time;
    }

    public String getTo_time() {
        return to_time;
    }

    public void setTo_time(String to_time) {
        this.to_time = to_time;
    }

    public String getCover_img_url() {
        return cover_img_url;
    }

    public void setCover_img_url(String cover_img_url) {
        this.cover_img_url = cover_img_url;
    }

    public boolean isBack_confirm() {
        return back_confirm;
    }

    public void setBack_confirm(boolean back_confirm) {
        this.back_confirm = back_confirm;
    }

    public boolean isHrd_confirm() {
        return hrd_confirm;
    }

    public void setHrd_confirm(boolean hrd_confirm) {
        this.hrd_confirm = hrd_confirm;
    }
}
