package com.bravodex.model;

/**
 * Two public strings, title and msg, with no behaviour attached.
 */
public class ShareContent {
    public String title;
    public String msg;
}
