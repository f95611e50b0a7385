package com.bravodex.bairuischool;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * JPush message permission name, built from the application package name.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.bravodex.bairuischool.permission.JPUSH_MESSAGE";
    }
}
