/*
 * Application subclass that sets up shared services when the process starts: image loading, the
 * AppAction request layer, the Umeng share and analytics setup, the WeChat API, the crash handler,
 * JPush, the WeChat share manager and an app folder on external storage. The object then serves as
 * a holder that screens reach through getInstance(). That call returns null until onCreate has run
 * setInstance(this). It keeps the logged-in UserInfo and an authority level in memory only, and
 * screens read the token and id for each request from getUserInfo().
 */
package com.bravodex.bairuischool;

import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.Utils;
import com.bravodex.bairuischool.share.WechatShareManager;
import com.bravodex.bairuischool.util.CatchCrashHandler;
import com.bravodex.bairuischool.util.ImageLoader;
import com.bravodex.bairuischool.util.UmengUtils;
import com.bravodex.core.AppAction;
import com.bravodex.core.AppActionImpl;
import com.bravodex.model.UserInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;

public class KApplication extends MultiDexApplication {
    private static KApplication instance;

    private UserInfo userInfo;
    public static IWXAPI mWxApi;
    private AppAction appAction;
    private static Context mContext;
    /**
     * Stays 0 until setAuthory is called; nothing here restores it after a restart.
     */
    private int authory = 0;
    private String jPushRegistrationID;
    private static WechatShareManager mShareManager;
    private File brFile;

    public KApplication() {

    }
    public static  KApplication getInstance() {
        return instance;
    }
    public static void setInstance(KApplication instance) {
        KApplication.instance = instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        ImageLoader.init(this.getApplicationContext());
        // Only after this line does getInstance() return this object.
        setInstance(this);
        this.appAction = new AppActionImpl(this);
        this.mContext = getApplicationContext();
        Utils.init(mContext);
        UMShareAPI.get(this);
        Config.DEBUG = true;

        registToWX();

        //友盟
        UmengUtils.initUmeng();
        CatchCrashHandler crashHandler = CatchCrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        //推送
        JPushInterface.init(mContext);
        // The field starts as null, so on a normal start the ID is always read from JPush right
        // after JPushInterface.init. A value set earlier through the setter would be kept.
        if(jPushRegistrationID==null||jPushRegistrationID.equals("")){
            jPushRegistrationID = JPushInterface.getRegistrationID(mContext);
        }

        setmShareManager(WechatShareManager.getInstance(mContext));
        // The folder "bairuischool" sits under the external storage root, and mkdirs also creates
        // any missing parent folders.
        setBrFile(new File(Environment.getExternalStorageDirectory(),"bairuischool"));
        if(!getBrFile().exists()){
            getBrFile().mkdirs();
        }
        // Copied into Constant so that code without a reference to the application can reach the
        // same folder.
        Constant.brFile=getBrFile();

    }



    private void registToWX() {
        // The same app ID is used to create the API object and to register it, and the third
        // argument turns on the WeChat SDK's signature check.
        mWxApi = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",true);
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
    }


    public AppAction getAppAction() {
        return appAction;
    }



    public String getjPushRegistrationID() {
        return jPushRegistrationID;
    }

    public void setjPushRegistrationID(String jPushRegistrationID) {
        this.jPushRegistrationID = jPushRegistrationID;
    }

    public static WechatShareManager getmShareManager() {
        return mShareManager;
    }

    public static void setmShareManager(WechatShareManager mShareManager) {
        KApplication.mShareManager = mShareManager;
    }

    public static Context getContext() {
        return mContext;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public File getBrFile() {
        return brFile;
    }

    public void setBrFile(File brFile) {
        this.brFile = brFile;
    }

    public int getAuthory() {
        return authory;
    }

    public void setAuthory(int authory) {
        this.authory = authory;
    }


    {
        // Instance initializer that runs during construction, before onCreate, so the Sina Weibo
        // keys are already set when UMShareAPI.get(this) runs.
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com");
    }

}
