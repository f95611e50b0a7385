/*
 * Response wrapper that pairs an XiaoxiModel payload in obj with a message string.
 */
package com.bravodex.model;

public class JsonModel {
    public XiaoxiModel obj;
    public String message;
}
