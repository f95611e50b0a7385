package com.bravodex.model;

/**
 * Holds a single float value, set through the constructor or setSc.
 */
public class Score {
    private float sc;//小数

    public Score(float sc) {
        this.sc = sc;
    }

    public float getSc() {
        return sc;
    }

    public void setSc(float sc) {
        this.sc = sc;
    }
}
