/*
 * Mutable bean holding one record's identity, contact and login strings, a boolean sex, ids, a
 * registration id, several loosely typed Object fields and four int flags. The accessors store and
 * return each value exactly as given, with no validation or conversion.
 */
package com.bravodex.model;

/**
 * saved json
 */

public class save {
 
    private int id;
    private String phone;
    private String name;
 
    /**
     * pwd is stored and returned exactly as set.
     */
    private String pwd;
    private String email;
    /**
     * sex is a boolean, so only two values fit, and it defaults to false when never set.
     */
    private boolean sex;
    private String company;
    /**
     * create_time, edit_time, interest_id and is_delete are typed Object, so they take whatever
     * type the source supplied, such as a string, a number or null. Callers must check the runtime
     * type before casting.
     */
    private Object create_time;
    private Object edit_time;
    private String head_img_url;
    private Object interest_id;
    /**
     * authority_id and hrd_id are int, so they read 0 when never set and cannot express "absent".
     */
    private int authority_id;
    private int hrd_id;
    private String registration_id;
    private Object is_delete;
    /**
     * money, sys, schedule and classroom share names and int type with the flags in Message, but
     * no code here copies values between the two classes.
     */
    private int money;
    private int sys;
    private int schedule;
    private int classroom;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isSex() {
        return sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public Object getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Object create_time) {
        this.create_time = create_time;
    }

    public Object getEdit_time() {
        return edit_time;
    }

    public void setEdit_time(Object edit_time) {
        this.edit_time = edit_time;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    public Object getInterest_id() {
        return interest_id;
    }

    public void setInterest_id(Object interest_id) {
        this.interest_id = interest_id;
    }

    public int getAuthority_id() {
        return authority_id;
    }

    public void setAuthority_id(int authority_id) {
        this.authority_id = authority_id;
    }

    public int getHrd_id() {
        return hrd_id;
    }

    public void setHrd_id(int hrd_id) {
        this.hrd_id = hrd_id;
    }

    public String getRegistration_id() {
        return registration_id;
    }

    public void setRegistration_id(String registration_id) {
        this.registration_id = registration_id;
    }

    public Object getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(Object is_delete) {
        this.is_delete = is_delete;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getSys() {
        return sys;
    }

    public void setSys(int sys) {
        this.sys = sys;
    }

    public int getSchedule() {
        return schedule;
    }

    public void setSchedule(int schedule) {
        this.schedule = schedule;
    }

    public int getClassroom() {
        return classroom;
    }

    public void setClassroom(int classroom) {
        this.classroom = classroom;
    }
}
