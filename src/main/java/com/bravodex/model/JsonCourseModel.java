/*
 * Response wrapper that pairs a ClassRoom payload in obj with a message string.
 */
package com.bravodex.model;

public class JsonCourseModel {
    public ClassRoom obj;
    public String message;
 }
