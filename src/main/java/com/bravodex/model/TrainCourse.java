/*
 * A read-only course record for a training lead's list. It matches Course, except that it is keyed
 * by id instead of course_id and adds to_time. Dates and times stay strings, so callers handle any
 * comparison or formatting.
 */
package com.bravodex.model;

//培训负责人课程
public class TrainCourse {
    private int id;
    private String title;
    private String city_name;
    private String teacher;
    private String address;
    private String from_date;
    private String to_date;
    private String from_time;
    private String to_time;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getTeacher() {
        return teacher;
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
}
