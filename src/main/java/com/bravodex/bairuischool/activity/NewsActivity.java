/*
 * Shows one news item. On creation it reads the item id from the launching intent extra
 * "course_id" and posts it, with the logged-in user's id, to /get_news_by_id. On success the title
 * goes into the header and the HTML body is rendered into a TextView through RichText, with
 * relative image sources prefixed by Constant.HOST. Failure event "2000" opens LoginActivity.
 * Other failures and a null response show a one-button dialog, and the header back button finishes
 * the activity.
 */
package com.bravodex.bairuischool.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.bravodex.bairuischool.Constant;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.NewsInfo;
import com.bravodex.model.UserInfo;
import com.zzhoujay.richtext.RichText;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class NewsActivity extends SlideBackActivity implements View.OnClickListener{

    /**
     * Cached from the application in initViews; the request itself reads the user from the
     * application again.
     */
    private UserInfo userInfo;

    private RelativeLayout backBtn;

    private TextView content;
    private TextView head_title;


    /**
     * Read from the "course_id" extra, and -1 when the extra is absent, which requiredData
     * rejects.
     */
    private int newsId;

    private File imgAddr;

    //初始化界面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        this.setTitle(R.string.news);

        initViews();

    }


    //初始化控件
    private void initViews() {
        // Views are bound before requiredData starts the request, so head_title and content are
        // set when the success callback writes into them.
        backBtn = (RelativeLayout) findViewById(R.id.head_back);

        backBtn.setOnClickListener(this);
        content = (TextView) findViewById(R.id.content);

        head_title = (TextView) findViewById(R.id.head_title);
        userInfo = KApplication.getInstance().getUserInfo();

        requiredData();
    }

    /**
     * Sets a WebView to run page scripts, keep DOM storage and fit wide pages to the screen
     * without zoom controls. Setting a WebViewClient keeps link navigation inside the view instead
     * of handing it to a browser.
     */
    private void initWebView(WebView mWebView) {
        // 如果访问的页面中有Javascript，则webview必须设置支持Javascript。
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        mWebView.setHorizontalScrollBarEnabled(false); // 水平不显示
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY); // 滚动条风格

        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient());
    }

    private void requiredData(){


        // 获取页面所传的值
        newsId = this.getIntent().getIntExtra("course_id",-1);


        // Any negative id, including the -1 default, only shows a toast and sends no request.
        if (newsId < 0){
            Utils.shortToastShow(context,"参数无效");
        }else {

            Map<String, String> params = new HashMap<String, String>();
            params.put("login_id", KApplication.getInstance().getUserInfo().getId());
            params.put("id", newsId + "");
            // The anonymous TypeToken subclass keeps the full generic type ApiResponse<NewsInfo>,
            // which erasure would drop, so the response can be parsed into NewsInfo.
            Type type = new TypeToken<ApiResponse<NewsInfo>>() {
            }.getType();
            appAction.callPostService("/get_news_by_id", params, NewsInfo.class, type, new ActionCallbackListener<NewsInfo>() {
                @Override
                public void onSuccess(NewsInfo data) {
                    if (data != null) {


                        head_title.setText(data.getTitle());

                        String html = data.getContent();

                        // A null body becomes empty so the replace and RichText steps always get a
                        // string.
                        if (html == null) {
                            html = "";
                        }
                        // For example, <img src="upload/a.jpg"> becomes <img
                        // src="HOST/upload/a.jpg">. Only the exact text <img src=" with a double
                        // quote is matched, so tags with other attributes before src are left as
                        // they are.
                        html = html.replace("<img src=\"","<img src=\"" + Constant.HOST + "/");
                        RichText.fromHtml(html).into(content);


                    } else {

                        DialogSend("暂无数据");
                    }

                    if (data != null && data.getImg_url()!=null) {
                    }
                }

                @Override
                public void onFailure(String errorEvent, String message) {

                    // Event "2000" opens the login screen instead of a dialog; this activity stays
                    // in the back stack underneath it.
                    if(errorEvent.equals("2000")){

                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    }else {
                        DialogSend(message);

                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 顶部的返回按钮
            case R.id.head_back:
                finish();
                break;
        }
    }





    //消息提示
    private void DialogSend(String s) {
        // Modal message with a single confirm button whose only action is to dismiss the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(s);
        builder.setPositiveButton(getResources().getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {


                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();


                    }


                });

        builder.create().show();
    }
}
