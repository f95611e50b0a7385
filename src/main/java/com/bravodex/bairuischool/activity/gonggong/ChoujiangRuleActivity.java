package com.bravodex.bairuischool.activity.gonggong;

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
 * 抽奖规则：ChouJiangActivity 的网页点到 /mobileShow/toPrizeRules 时打开，显示服务器的规则页面
 */
public class ChoujiangRuleActivity extends SlideBackActivity implements View.OnClickListener {
    private WebView webview;
    RelativeLayout head_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kecheng_comment);
        setTitle("抽奖规则");
        initViews();
    }

    private void initViews() {
        webview = (WebView) findViewById(R.id.webview);
        head_back = (RelativeLayout) findViewById(R.id.head_back);
        head_back.setOnClickListener(this);

        WebSettings webSettings = webview.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webview.loadUrl(Constant.HOST + "/app/mobile/mobileShow/toPrizeRules");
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
