package com.bravodex.bairuischool;

import org.junit.Test;

/**
 * The start of the program (README): the stand-in school server on a free port of 127.0.0.1,
 * bairui.host pointing at it, and KApplication created under Robolectric, the app's host here.
 * Run with: mvn -q test -Dtest=AppStart
 */
public class AppStart extends ServerTestBase {

    @Test
    public void start() {
        System.out.println("school server: " + server.url());
        System.out.println("KApplication started, server setting: " + Constant.HOST
                + ", app action: " + KApplication.getInstance().getAppAction().getClass().getSimpleName());
    }
}
