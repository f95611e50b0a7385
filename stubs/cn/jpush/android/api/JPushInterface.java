// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): there is no push service
// here, so nothing registers and no message arrives.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /** Notes the app's own package for the push core (cn.jiguang.b.a_2.c_2); nothing registers. */
    public static void init(Context context) {
        cn.jiguang.b.a_2.c_2 = context.getPackageName();
    }

    /** No push registration is made here, so the ID is always empty. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    /** No push arrives here, so there is nothing to stop. */
    public static void stopPush(Context context) {
    }
}
