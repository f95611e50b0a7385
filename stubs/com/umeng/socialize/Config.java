// Stand-in for the Umeng share SDK (com.umeng.socialize.Config): the debug switch the app sets.
package com.umeng.socialize;

public class Config {

    /** Set by the app; nothing here reads it, as there is no share service to debug. */
    public static boolean DEBUG = false;
}
