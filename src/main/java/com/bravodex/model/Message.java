/*
 * Mutable holder of four int flags. The comment on money gives the 1/0 meaning, but nothing here
 * limits any flag to those two values.
 */
package com.bravodex.model;

public class Message {
    private int money;//1：开启显示，0没有开启显示
    private int sys;
    private int schedule;
    private int classroom;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    /**
     * Leaves all four flags at 0; the four-argument constructor below sets them all in one call.
     */
    public Message() {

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

    public Message(int money, int sys, int schedule, int classroom) {
        this.money = money;
        this.sys = sys;
        this.schedule = schedule;
        this.classroom = classroom;
    }
}
