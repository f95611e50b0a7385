// Stand-in for blankj utilcode (com.blankj.utilcode.util.Utils): keeps the application context
// that the other utilcode stand-ins (CacheUtils) need.
package com.blankj.utilcode.util;

import android.content.Context;

public final class Utils {

    private static Context sContext;

    private Utils() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** The context given to init; null before init. */
    static Context getContext() {
        return sContext;
    }
}
