/*
 * Displays a web page whose address comes from the launching intent's "url" extra, and lets the
 * user share that same address. initViews configures the WebView and loads the address only when
 * isWebUrl accepts it. The share icon opens a bottom dialog with three rows: a WeChat chat, WeChat
 * Moments, or Sina Weibo through the Umeng share API. Sina results come back through
 * shareListener, and that depends on onActivityResult forwarding to UMShareAPI.
 */
package com.bravodex.bairuischool.activity.gonggong;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class BannerActivity extends SlideBackActivity implements View.OnClickListener {
    private WebView webview;
    /**
     * Address taken from the intent; every share option also uses it as the shared link.
     */
    private String url;
    RelativeLayout head_back;
    ImageView share_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        initViews();
    }

    private void initViews() {
        webview=(WebView) findViewById(R.id.webview);

        head_back = (RelativeLayout) findViewById(R.id.head_back);
        head_back.setOnClickListener(this);
        share_iv = (ImageView) findViewById(R.id.share_iv);
        share_iv.setOnClickListener(this);

        // The launching intent must carry extras, since getExtras() is dereferenced directly. A
        // missing "url" key yields null, which isWebUrl rejects, so nothing loads.
        url = (String) getIntent().getExtras().get("url");
        WebSettings webSettings = webview.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // Local file access is off, and from Lollipop on, insecure content inside secure pages is
        // blocked. JavaScript and DOM storage stay on for the page's scripts.
        webSettings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (isWebUrl(url)) {
            webview.loadUrl(url);
        }
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.share_iv:
                creatShareDialog();
                break;
        }
    }
    public void creatShareDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_share);
        // The window is set up after show(). Width MATCH_PARENT with zero decor padding makes the
        // dialog span the full screen width at the bottom.
        dialog.show();

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.mystyle); // 添加动画

        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置生效
        window.setAttributes(lp);
        LinearLayout whole_ll = (LinearLayout) dialog.findViewById(R.id.whole_ll);
        LinearLayout wechat_ll = (LinearLayout) dialog.findViewById(R.id.wechat_ll);
        LinearLayout moment_ll = (LinearLayout) dialog.findViewById(R.id.moment_ll);
        LinearLayout sina_ll = (LinearLayout) dialog.findViewById(R.id.sina_ll);
        // Tapping the root layout of the dialog closes it.
        whole_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        wechat_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat option checks first that WeChat is installed and shows a toast if it is
                // not.
                if (!KApplication.mWxApi.isWXAppInstalled()) {
                    Toast.makeText(BannerActivity.this, "您还未安装微信客户端",Toast.LENGTH_LONG).show();
                } else {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = url;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = "2018年星川城市公开课课程计划";
                    msg.description = "2018年星川在全国16个城市规划开设公开课，每堂课都是基于关键价值点的最佳实践";
                    Resources resources = getResources();
                    Drawable drawable = resources.getDrawable(R.drawable.logo11);
                    // The cast assumes logo11 is a bitmap resource; any other drawable type would
                    // throw ClassCastException here.
                    BitmapDrawable bd = (BitmapDrawable) drawable;
                    Bitmap bmm = bd.getBitmap();
                    msg.setThumbImage(bmm);
                    //构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds is the transaction string that tags this
                    // request in WeChat's reply.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    // WXSceneSession sends the page to a chat; the Moments handler below builds
                    // the same message but uses WXSceneTimeline.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    KApplication.mWxApi.sendReq(req);
                }
            }
        });
        moment_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "2018年星川城市公开课课程计划";
                msg.description = "2018年星川在全国16个城市规划开设公开课，每堂课都是基于关键价值点的最佳实践";
                Resources resources = getResources();
                Drawable drawable = resources.getDrawable(R.drawable.logo11);
                BitmapDrawable bd = (BitmapDrawable) drawable;
                Bitmap bmm = bd.getBitmap();
                msg.setThumbImage(bmm);
                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                KApplication.mWxApi.sendReq(req);
            }
        });
        sina_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sina sharing goes through Umeng's ShareAction, which reports back through
                // shareListener instead of through the WeChat API.
                UMImage thumb =  new UMImage(BannerActivity.this, R.drawable.logo11);
                UMWeb web = new UMWeb(url);
                web.setTitle("2018年星川城市公开课课程计划");//标题
                web.setThumb(thumb);  //缩略图
                web.setDescription("2018年星川在全国16个城市规划开设公开课，每堂课都是基于关键价值点的最佳实践");//描述
                new ShareAction(BannerActivity.this).setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(shareListener).withMedia(web).share();
            }
        });
    }
    /**
     * Shows a toast for success, for error (with the throwable's message appended), or for cancel;
     * onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {}
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Toast.makeText(BannerActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(BannerActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(BannerActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets Umeng finish the share flow and call shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
