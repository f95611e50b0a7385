/*
 * Shows a web comment page for one course and the logged-in user, and keeps every navigation it
 * triggers inside this activity. A link whose URL contains "/list.do" instead opens
 * DaipingjiaListActivity, passing the "come" extra as "fromRole". The activity then closes itself
 * and sends an ordered broadcast with action "close_yemian_action". Both "courseId" and "come"
 * must arrive as Integer extras.
 */
package com.bravodex.bairuischool.activity.gonggong;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.bravodex.bairuischool.Constant;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.activity.shouye.DaipingjiaListActivity;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.bairuischool.util.KeyBoardListener;
import com.bravodex.model.UserInfo;

public class KechengCommentActivity extends SlideBackActivity implements View.OnClickListener {
    private WebView webview;
    RelativeLayout head_back;
    int courseId;
    /**
     * Read from the "come" extra and only forwarded as "fromRole" when the list page is reached.
     */
    int come;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_new);
        setTitle(R.string.course_comment_fankui);
        KeyBoardListener.getInstance(this).init();
        initViews();
    }

    private void initViews() {
        // Casting a missing extra to int fails on unboxing null, so both extras are required.
        courseId = (int) getIntent().getExtras().get("courseId");
        come = (int) getIntent().getExtras().get("come");
        webview = (WebView) findViewById(R.id.webview);
        head_back= (RelativeLayout) findViewById(R.id.head_back);
        head_back.setOnClickListener(this);
        WebSettings webSettings = webview.getSettings();
        webSettings.setDomStorageEnabled(true); // 设置适应Html5的一些方法
        webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
        // Lets the page load images from the network.
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, a secure page may not load insecure subresources; older
            // versions keep the WebView default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //获取用户信息类
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        //加载需要显示的网页
        webview.loadUrl(Constant.HOST + "/newbairui/mobile/mobileShow/comment?courseId="+courseId+"&userId="+userInfo.getId());
        //设置Web视图
        webview.setWebViewClient(new KechengCommentActivity.webViewClient ());
    }

    //Web视图
    private class webViewClient extends WebViewClient {
        /**
         * Returning true in both branches means the WebView never follows a link on its own.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Matches the substring anywhere in the URL, query string included.
            if(url.contains("/list.do")){//根据url来确定跳转
                Intent intent =new Intent(KechengCommentActivity.this,DaipingjiaListActivity.class);
                intent.putExtra("fromRole",come);
                startActivity(intent);
                // finish() only schedules closing, so the broadcast below is still sent.
                finish();
                Intent intent1 = new Intent();   //关闭上一个页面
                intent1.setAction("close_yemian_action");
                // Passing null as the permission means any receiver registered for this action
                // gets the broadcast, in priority order.
                sendOrderedBroadcast(intent1, null);
            }else {
                // Loads the link in the same WebView, so the page never opens in an outside
                // browser.
                view.loadUrl(url);
            }
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            default:
                break;
        }
    }

}
