package com.bravodex.bairuischool.share;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享管理，持有注册到微信的 IWXAPI
 */
public class WechatShareManager {
    private static final String WEIXIN_APP_ID = "YOUR_WECHAT_APP_ID";
    private static WechatShareManager mInstance;

    private IWXAPI mWXApi;

    private WechatShareManager(Context context) {
        mWXApi = WXAPIFactory.createWXAPI(context, WEIXIN_APP_ID, true);
        mWXApi.registerApp(WEIXIN_APP_ID);
    }

    public static WechatShareManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WechatShareManager(context.getApplicationContext());
        }
        return mInstance;
    }
}
