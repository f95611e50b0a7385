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
 * 先到先得的活动规则：XiandaoActivity 点“活动规则”时打开，显示服务器的规则页面
 */
public class XiandaoXiandeRuleActivity extends SlideBackActivity implements View.OnClickListener{

	private WebView webview;
	RelativeLayout head_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kecheng_comment);
		setTitle("活动规则");
		initViews();
	}

	private void initViews() {
		webview=(WebView) findViewById(R.id.webview);
		head_back=(RelativeLayout) findViewById(R.id.head_back);
		head_back.setOnClickListener(this);
		WebSettings webSettings = webview.getSettings();
		//支持JS
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		//设置是否允许加载图片
		webSettings.setBlockNetworkImage(false);
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		webview.loadUrl(Constant.HOST + "/newbairui/mobile/mobileShow/activityRule");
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
