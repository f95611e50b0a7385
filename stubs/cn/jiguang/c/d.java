// Stand-in for the JCore SDK's logger (cn.jiguang.c.d): hands each message on to android.util.Log.
package cn.jiguang.c;

import android.util.Log;

public class d {

    /** Trace of a step: debug level. */
    public static void c(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** Report of a check's findings: info level. */
    public static void e(String tag, String msg) {
        Log.i(tag, msg);
    }

    /** Failure: warning level. */
    public static void g(String tag, String msg) {
        Log.w(tag, msg);
    }
}
