/*
 * One course with its schedule, place, teacher, images, rating, labels and comments. It also holds
 * a student's comment and refund state and the course_* detail strings. Fields have no setters, so
 * they are filled only by deserialization or reflection, and anything left unfilled stays 0, false
 * or null. Identity is the id alone, so collections treat records with the same id as one course.
 */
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
    /**
     * Null when not supplied. Serializing the course also serializes this array, so its elements
     * must be serializable too.
     */
    private TeacherComment[] comments;
    /**
     * Kept separate from id, and equals and hashCode ignore it.
     */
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

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getAddress() {
        return address;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getFrom_date() {
        return from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getCover_img_url() {
        return cover_img_url;
    }

    public String getStar() {
        return star;
    }

    public String getYjmk_name() {
        return yjmk_name;
    }

    public String getLabels() {
        return labels;
    }

    public String getSky_drive_url() {
        return sky_drive_url;
    }

    public TeacherComment[] getComments() {
        return comments;
    }

    public int getCourse_id() {
        return course_id;
    }

    public int getStu_id() {
        return stu_id;
    }

    public int getIs_comment() {
        return is_comment;
    }

    public boolean isRefund_apply() {
        return refund_apply;
    }

    public String getRefund_confirm() {
        return refund_confirm;
    }

    public String getCourse_name() {
        return course_name;
    }

    public String getCourse_date() {
        return course_date;
    }

    public String getCourse_city() {
        return course_city;
    }

    public String getCourse_weather() {
        return course_weather;
    }

    public String getCourse_hotel() {
        return course_hotel;
    }

    public String getCourse_address() {
        return course_address;
    }

    public String getCourse_sign() {
        return course_sign;
    }

    public String getCourse_manager() {
        return course_manager;
    }

    public String getManagers() {
        return managers;
    }

    /**
     * Two courses are equal when their ids are equal, so lists skip a course that is already in.
     */
    @Override
    public boolean equals(Object o) {
        // The same reference is equal without further checks.
        if (this == o) {
            return true;
        }
        // This also returns false for null, because instanceof is false for null.
        if (!(o instanceof ClassRoom)) {
            return false;
        }
        // Every other field is ignored: two records with id 7 but different titles are equal.
        return id == ((ClassRoom) o).id;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with equals, because equal ids give equal hashes.
        // A HashSet therefore keeps only one of two records that share an id.
        return id;
    }
}
