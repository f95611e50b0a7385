// Stand-in for the Umeng share SDK (com.umeng.socialize.bean.SHARE_MEDIA): the share platforms
// the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /** Sina Weibo. */
    SINA
}
