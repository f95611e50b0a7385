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
 * 关于我们：显示学校服务器上的介绍页
 */
public class AboutusActivity extends SlideBackActivity implements View.OnClickListener {

    private WebView webview;
    private RelativeLayout head_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        setTitle("关于我们");
        initViews();
    }

    private void initViews() {
        head_back = (RelativeLayout) findViewById(R.id.head_back);
        head_back.setOnClickListener(this);
        webview = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webview.loadUrl(Constant.HOST + "/newbairui/mobile/mobileShow/aboutUs");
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
