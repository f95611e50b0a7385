package com.bravodex.model;

import java.io.Serializable;

/**
 * Serializable pair of a QiandaoStatus summary in total and an Attend array.
 */
public class Qiandao implements Serializable {
    public QiandaoStatus total;
    public Attend[] list;
}
