// Stand-in for the Umeng share SDK (com.umeng.socialize.PlatformConfig): there is no Weibo
// service here, so the app's keys are not used.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
