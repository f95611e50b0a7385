// Stand-in for the Umeng share SDK (com.umeng.socialize.ShareAction): builds a share of a web
// page to a platform. There is no share service here: share() tells the listener that it started
// and then that it failed, with a Throwable whose message names the page that was not shared.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;
    private UMWeb mWeb;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public void share() {
        // Without a listener this share does nothing at all, while the SDK would still start the
        // share.
        if (mListener == null) {
            return;
        }
        mListener.onStart(mPlatform);
        mListener.onError(mPlatform, new Throwable("分享服务不可用：" + (mWeb == null ? "" : mWeb.toUrl())));
    }
}
