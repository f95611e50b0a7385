package com.bravodex.model;

/**
 * Response wrapper whose obj is a plain int, alongside a message string.
 */
public class RedPointModel {
    public String message;
    public int obj;
}
