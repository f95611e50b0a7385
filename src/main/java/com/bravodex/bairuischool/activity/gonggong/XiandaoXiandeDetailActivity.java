/*
 * Shows one activity's detail as a server web page in a WebView, built from the activityId extra
 * that XiandaoActivity supplies; tapping the back header closes it.
 */
package com.bravodex.bairuischool.activity.gonggong;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.bravodex.bairuischool.Constant;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.bairuischool.util.KeyBoardListener;

public class XiandaoXiandeDetailActivity extends SlideBackActivity implements View.OnClickListener{

	int  activityId;
	private WebView webview;
	RelativeLayout head_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_kecheng_comment);
		setTitle(R.string.rule_detail_class);
		//初始化键盘
		KeyBoardListener.getInstance(this).init();
		initViews();
	}
	
	private void initViews() {
		// The extra must be present as an Integer; a missing key unboxes null and throws.
		activityId=(Integer) getIntent().getExtras().get("activityId");
		webview=(WebView) findViewById(R.id.webview);
		head_back=(RelativeLayout) findViewById(R.id.head_back);
		head_back.setOnClickListener(this);
		WebSettings webSettings = webview.getSettings();
		//支持JS  
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);  
		//设置是否允许加载图片  
		webSettings.setBlockNetworkImage(false);  
		// On API 21 and above the WebView refuses HTTP resources inside an HTTPS page.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		// The page is chosen only by activityId, appended to Constant.HOST.
		webview.loadUrl(Constant.HOST + "/newbairui/mobile/mobileShow/activityDetail?activityId="+activityId);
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
