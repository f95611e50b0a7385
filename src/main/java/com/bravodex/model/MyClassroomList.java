/*
 * One course in a student's own list, with its state, place, date and time range, and cover image.
 * back_confirm and hrd_confirm are plain booleans, so an absent value defaults to false and reads
 * the same as an explicit false.
 */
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

    public String getTitle() {
        return title;
    }

    public String getState() {
        return state;
    }

    public String getAddress() {
        return address;
    }

    public String getFrom_date() {
        return from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public String getFrom_time() {
        return from_time;
    }

    public String getTo_time() {
        return to_time;
    }

    public String getCover_img_url() {
        return cover_img_url;
    }

    public boolean isBack_confirm() {
        return back_confirm;
    }

    public boolean isHrd_confirm() {
        return hrd_confirm;
    }
}
