package com.bravodex.model;

import java.io.Serializable;

/**
 * Serializable set of four public int counters; each defaults to 0.
 */
public class QiandaoStatus implements Serializable {
    public int course_id;
    public int seat_num;
    public int all_num;
    public int sign_num;
}
