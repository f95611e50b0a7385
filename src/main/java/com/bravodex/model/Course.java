/*
 * A read-only course record keyed by course_id instead of id. Unlike TrainCourse, it has a start
 * time but no end time. Fields stay 0 or null unless filled by reflection.
 */
package com.bravodex.model;

//管理员课程
public class Course {
    private int course_id;
    private String title;
    private String city_name;
    private String teacher;
    private String address;
    private String from_date;
    private String to_date;
    private String from_time;

    public int getCourse_id() {
        return course_id;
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
}
