/*
 * Shows a prize web page for the signed-in user in a WebView and keeps its link navigation inside
 * the app. The page is loaded from Constant.HOST with the user's id as userId. The WebViewClient
 * opens ChoujiangRuleActivity natively for rules links and loads every other link in the same
 * WebView.
 */
package com.bravodex.bairuischool.activity.gonggong;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravodex.bairuischool.Constant;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.model.UserInfo;

public class ChouJiangActivity extends SlideBackActivity implements View.OnClickListener {
    private WebView webview;

    ImageView head_back;
    TextView jiangpin_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden, and the window resizes when it appears so that page inputs
        // stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_choujiang);
        initViews();
    }

    private void initViews() {
        webview = (WebView) findViewById(R.id.webview);
        head_back = (ImageView) findViewById(R.id.fanhui_iv);
        head_back.setOnClickListener(this);
        jiangpin_tv = (TextView) findViewById(R.id.jiangpin_tv);
        jiangpin_tv.setOnClickListener(this);


        WebSettings webSettings = webview.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        UserInfo userInfo = KApplication.getInstance().getUserInfo();

        // Needs a logged-in user, since getUserInfo() is dereferenced directly.
        webview.loadUrl(Constant.HOST + "/app/mobile/mobileShow/toPrize?userId="+userInfo.getId());

        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL containing this path opens the native rules screen instead of loading.
                // Returning true for every URL stops the WebView from handling links on its own,
                // so other links load only through the explicit loadUrl.
                if (url.contains("/mobileShow/toPrizeRules")){
                    Intent intent=new Intent(ChouJiangActivity.this,ChoujiangRuleActivity.class);
                    startActivity(intent);
                }
                else{
                    view.loadUrl(url);
                }
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.fanhui_iv:
               finish();
               break;
           case R.id.jiangpin_tv:
               // The prize button only shows a fixed toast saying that no prize information is
               // available yet.
               Toast.makeText(this,"暂无相关奖品信息",Toast.LENGTH_LONG).show();
               break;
       }
    }
}
