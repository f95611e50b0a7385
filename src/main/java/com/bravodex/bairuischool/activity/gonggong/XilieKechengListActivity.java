/*
 * Shows a course series as a web page for the current user and intercepts every link the page
 * follows. Course detail links open KechengXilieDetailActivity, and student management links open
 * RenyuanDetail2Activity. Any other link loads in the same WebView while the header switches to a
 * white background with a green title.
 */
package com.bravodex.bairuischool.activity.gonggong;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravodex.bairuischool.Constant;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.model.UserInfo;

public class XilieKechengListActivity extends SlideBackActivity implements View.OnClickListener{

	int courseId;
	RelativeLayout head;
	RelativeLayout head_back;
	ImageButton ibBack;
	TextView tvTitle ;
	private WebView webview;
	String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_kecheng_comment);
		setTitle(R.string.zonghe_kecheng_class);
		initViews();
	}
	
	private void initViews() {
		// courseId and title come from the caller's extras; courseId must be an Integer, and title
		// is passed on unchanged to the student list screen.
		courseId=(Integer) getIntent().getExtras().get("courseId");	           
		title=(String) getIntent().getExtras().get("title");
		ibBack= (ImageButton) findViewById(R.id.ib_back);
		tvTitle = (TextView) findViewById(R.id.head_title);
		
		webview=(WebView) findViewById(R.id.webview);
		head_back=(RelativeLayout) findViewById(R.id.head_back);
		head_back.setOnClickListener(this);
		
		 head = (RelativeLayout) findViewById(R.id.head_rl);
		
		WebSettings webSettings = webview.getSettings();
		//支持JS
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		//设置是否允许加载图片
		webSettings.setBlockNetworkImage(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		
		UserInfo userInfo = KApplication.getInstance().getUserInfo();

		// courseId is sent as the page's seriesId.
		webview.loadUrl(Constant.HOST + "/newbairui/mobile/mobileShow/seriesCourse?userId="+userInfo.getId()+"&seriesId=" +courseId);

		webview.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
				
				// Checked first, so a URL matching both patterns opens the course detail screen.
				if (url.contains("/courseDetail.do")){
					// Takes the courseId parameter up to the next &, then substring(9) drops the
					// 9-character "courseId=": for ...courseDetail.do?courseId=42&x=1 this yields
					// "42". The URL must contain courseId= with an integer value, or substring or
					// valueOf throws.
					String courseIdParam=url.substring(url.indexOf("courseId=")).split("&")[0];
					String courseId_li = courseIdParam.substring(9);
					
					Intent intent = new Intent(XilieKechengListActivity.this, KechengXilieDetailActivity.class);
					intent.putExtra("courseId", Integer.valueOf(courseId_li));
					// Fixed flags passed to the detail screen alongside the id.
					intent.putExtra("from", 3);
					intent.putExtra("type", 1);
					intent.putExtra("isFuture", 0);
					startActivity(intent);
				}else if (url.contains("studentManageList.html")){
					Intent intent = new Intent(XilieKechengListActivity.this, RenyuanDetail2Activity.class);
					// Passes the series id, not a value from the URL, as course_id.
					intent.putExtra("course_id", courseId);
					intent.putExtra("title", title);
					startActivity(intent);
				}else{
					// Other links load in place, and the header is restyled with the title 课程明细
					// (course details).
					view.loadUrl(url);
					
					head.setBackgroundColor(Color.WHITE);
					ibBack.setImageResource(R.drawable.fanhui_b);
					tvTitle.setTextColor(getResources().getColor(R.color.color_green));
					setTitle("课程明细");
				}
				// Returning true in every branch stops the WebView from loading the URL on its
				// own; only the else branch loads it, explicitly.
				return true;
			}
		});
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
