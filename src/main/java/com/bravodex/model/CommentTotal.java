/*
 * Mutable bean of rating totals: a person count, an average kept as a String, and five int
 * counters, one per rating level. The accessors read and write fields directly. No code here ties
 * the five counters to comment_person_num.
 */
package com.bravodex.model;

public class CommentTotal {

    private int comment_person_num;
    /**
     * avg_mark is a String, so it keeps whatever formatting it was given and must be parsed before
     * any arithmetic; it is null until set.
     */
    private String  avg_mark;
    private int avg_1;  //	非常满意
    private int avg_2;    //	满意
    private int avg_3;    //	一般
    private int avg_4;    //	不满意
    private int avg_5;    //	非常不满意

    public int getComment_person_num() {
        return comment_person_num;
    }

    public void setComment_person_num(int comment_person_num) {
        this.comment_person_num = comment_person_num;
    }

    public String getAvg_mark() {
        return avg_mark;
    }

    public void setAvg_mark(String avg_mark) {
        this.avg_mark = avg_mark;
    }

    public int getAvg_1() {
        return avg_1;
    }

    public void setAvg_1(int avg_1) {
        this.avg_1 = avg_1;
    }

    public int getAvg_2() {
        return avg_2;
    }

    public void setAvg_2(int avg_2) {
        this.avg_2 = avg_2;
    }

    public int getAvg_3() {
        return avg_3;
    }

    public void setAvg_3(int avg_3) {
        this.avg_3 = avg_3;
    }

    public int getAvg_4() {
        return avg_4;
    }

    public void setAvg_4(int avg_4) {
        this.avg_4 = avg_4;
    }

    public int getAvg_5() {
        return avg_5;
    }

    public void setAvg_5(int avg_5) {
        this.avg_5 = avg_5;
    }
}
