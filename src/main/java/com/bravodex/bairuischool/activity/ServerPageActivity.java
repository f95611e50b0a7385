/*
 * Base screen that loads one page of the school server into a WebView. A subclass only names the
 * title and the path. onCreate then sets that title, binds the back button and loads Constant.HOST
 * plus the path.
 */
package com.bravodex.bairuischool.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.bravodex.bairuischool.Constant;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;

/**
 * 显示学校服务器上一个页面的界面（关于我们、注册协议、抽奖规则、活动规则），子类给出标题和页面路径
 */
public abstract class ServerPageActivity extends SlideBackActivity implements View.OnClickListener {

    private WebView webview;
    private RelativeLayout head_back;

    /** 页面标题 */
    protected abstract String pageTitle();

    /** 服务器上的页面路径 */
    protected abstract String pagePath();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_page);
        setTitle(pageTitle());
        initViews();
    }

    private void initViews() {
        head_back = (RelativeLayout) findViewById(R.id.head_back);
        head_back.setOnClickListener(this);
        webview = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        // DOM storage and JavaScript are switched on and network images are not blocked, so the
        // page can run its scripts and show its pictures.
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        // The mixed-content setting exists only from Lollipop on. It stops an https page from
        // loading http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webview.loadUrl(Constant.HOST + pagePath());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
        }
    }
}
