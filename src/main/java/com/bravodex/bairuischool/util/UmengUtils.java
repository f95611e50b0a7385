package com.bravodex.bairuischool.util;

import android.content.Context;

import com.bravodex.bairuischool.KApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * 友盟统计
 */
public class UmengUtils {
    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String UMENG_CHANNEL = "bairui";

    /** 由 KApplication 在设置 context 之后调用 */
    public static void initUmeng() {
        UMConfigure.init(KApplication.getContext(), UMENG_APP_KEY, UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public static void onResumeToActivity(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPauseToActivity(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onLogout() {
        MobclickAgent.onProfileSignOff();
    }
}
