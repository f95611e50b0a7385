/*
 * Shows a course's detail page in a WebView and lets the user share that course to WeChat chat,
 * WeChat Moments or Sina Weibo. onCreate registers a receiver that closes the screen on broadcast,
 * then initViews reads four int extras, starts getCon's asynchronous request for the share title
 * and text, and loads the course page. The WebView client intercepts every navigation and turns
 * comment, comment-list and student-manage links into activity launches. The title and content
 * fields filled by getCon are used by the comment-list launch and by every share target, and they
 * stay null until that response arrives.
 */
package com.bravodex.bairuischool.activity.gonggong;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.bravodex.bairuischool.Constant;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.activity.manager.MPingfenListActivity;
import com.bravodex.bairuischool.activity.manager.RenyuanListActivity;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.bairuischool.util.UrlUtil;
import com.bravodex.model.ShareContent;
import com.bravodex.model.UserInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

public class KechengDetailActivity extends SlideBackActivity implements OnClickListener{

	private WebView webview;
	TextView see_sign_tv;
	/**
	 * Course identifier from the launching intent; it goes into the page URL, the share-message
	 * request, every share link and every activity this screen opens.
	 */
	int courseId;
	int from;
	int type;
	/**
	 * A value of 1 shows the sign-up list button; any other value hides it.
	 */
	int isFuture;
	RelativeLayout head_back;
	ImageView share_iv;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
	 * activity.
	 */
	Receiver broadcastReceiver = null;

	/**
	 * Share description and title, written only by getCon's success callback on a later response.
	 */
	String content;
	String title;

	/**
	 * 友盟平台集成
	 */

	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(KechengDetailActivity.this, "成功了", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(KechengDetailActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(KechengDetailActivity.this, "取消了", Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kecheng_detail);

		// Any broadcast with the action close_yemian_action finishes this screen, letting other
		// screens close it remotely.
		broadcastReceiver = new Receiver();
		IntentFilter filter = new IntentFilter("close_yemian_action");
		registerReceiver(broadcastReceiver, filter);

		initViews();

	}

	private void initViews(){

		// Each extra is cast straight to int, so the launching intent must put all four keys as
		// integers.
		courseId = (int)getIntent().getExtras().get("courseId");
		from = (int)getIntent().getExtras().get("from");
		type = (int)getIntent().getExtras().get("type");
		isFuture = (int)getIntent().getExtras().get("isFuture");

		// Runs before the views are bound because it only needs courseId; its result arrives later
		// and fills title and content.
		getCon();

		webview = (WebView) findViewById(R.id.webview);
		see_sign_tv = (TextView) findViewById(R.id.see_sign_tv);
		head_back = (RelativeLayout) findViewById(R.id.head_back);
		head_back.setOnClickListener(this);
		share_iv = (ImageView) findViewById(R.id.share_iv);
		share_iv.setOnClickListener(this);

		if(isFuture == 1){
			see_sign_tv.setVisibility(View.VISIBLE);
			see_sign_tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(KechengDetailActivity.this, RenyuanListActivity.class);
					intent.putExtra("courseId", courseId);
					KechengDetailActivity.this.startActivity(intent);
				}
			});

		}else{
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			see_sign_tv.setVisibility(View.INVISIBLE);
		}
		WebSettings settings = webview.getSettings();
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setBlockNetworkImage(false);
		// The mixed-content setting exists only from Lollipop on; with it, an HTTPS page cannot
		// pull HTTP resources.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		UserInfo userInfo = KApplication.getInstance().getUserInfo();
		// The page gets the course, the logged-in user's id and the from and type extras as query
		// parameters.
		webview.loadUrl(Constant.HOST + "/newbairui/mobile/mobileShow/courseDetail?courseId="+courseId+"&userId="+userInfo.getId()+"&from="+from+"&type="+type);


		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Checks run in order and only the first matching substring wins, so a URL holding
				// two markers goes to the earlier branch.
				if(url.contains("mobile/mobileShow/comment?")){
					Intent intent = new Intent(KechengDetailActivity.this, KechengCommentActivity.class);
					intent.putExtra("courseId", courseId);
					intent.putExtra("come",  1);
					KechengDetailActivity.this.startActivity(intent);
				}else if (url.contains("/commentList.do")){
					Intent intent = new Intent(KechengDetailActivity.this, MPingfenListActivity.class);
					intent.putExtra("courseId", courseId);
					intent.putExtra("courseName", title);
					intent.putExtra("is_comment", 1);
					intent.putExtra("from", 1);
					KechengDetailActivity.this.startActivity(intent);
				}else if (url.contains("studentManage.html")){
					// The decoded URL is split on both ? and &, so index 0 is the base address and
					// the following segments are read purely by position and passed on as whole
					// strings.
					String[] urlParts = UrlUtil.getURLDecoderString(url).split("\\?|\\&");
					List<String> list_value = new ArrayList<>();
					list_value.addAll(Arrays.asList(urlParts));
					// Example: a URL ending studentManage.html?12&T&d1&d2&t&addr gives course_id
					// 12, title T, from_date d1, to_date d2, teacher1 t and address addr.
					String course_id = list_value.get(1);
					// This local title shadows the field, so the share title from getCon is not
					// changed here.
					String title = list_value.get(2);
					String from_date = list_value.get(3);
					String to_date = list_value.get(4);
					String teacher1 = list_value.get(5);
					String address = list_value.get(6);
					Log.d("跳转跳转跳转跳转跳转", "course_id: "+course_id + ",  title: "+title + ", from_date: "+from_date + ", to_date: "+to_date + ", teacher1: "+teacher1 + ", address: "+address);
					Intent intent = new Intent(KechengDetailActivity.this, RenyuanDetailActivity.class);
					intent.putExtra("from_date", from_date);
					intent.putExtra("to_date", to_date);
					intent.putExtra("address", address);
					intent.putExtra("teacher1", teacher1);
					intent.putExtra("title", title);
					// parseInt needs the second segment to be a bare integer such as 12.
					intent.putExtra("course_id", Integer.parseInt(course_id));
					KechengDetailActivity.this.startActivity(intent);
				}else{
					// Links that match no marker load in the same WebView instead of an outside
					// browser.
					view.loadUrl(url);
				}
				// Returning true tells the WebView the app handled every URL itself, including the
				// reload in the branch above.
				return true;
			}
		});

	}

	//unicode 转字符串
	public static String unicode2String(String unicode){
		StringBuffer string = new StringBuffer();

		String[] hex = unicode.split("\\\\u");

		for (int i = 1; i < hex.length; i++) {
			// 转换出每一个代码点
			int data = Integer.parseInt(hex[i], 16);

			// 追加成string
			string.append((char) data);
		}
		return string.toString();
	}

	/*
		课程分享内容
	 */
	public void getCon(){

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("courseId", courseId);

		client.post(Constant.HOST + "/newbairui/mobile/mobileShow/getCourseShareMsg", params,new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {

				// The body is decoded with the platform default charset and parsed as one
				// ShareContent object.
				String json = new String(responseBody);

				Gson gson = new Gson();
				ShareContent shareContent = gson.fromJson(json, new TypeToken<ShareContent>(){}.getType());

                // The fields are written on the callback thread and read later by the share
                // buttons; a failed request leaves them unchanged.
                content = shareContent.msg;
				title = shareContent.title;

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {

			}
		});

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

			default:

				break;
		}
	}

	public void creatShareDialog(){

		// A new dialog is built on each tap of the share icon, so its listeners capture the title
		// and content present at click time.
		final Dialog dialog = new Dialog(this, R.style.MyDialog1);
		dialog.setContentView(R.layout.dialog_share);

		dialog.show();

		Window win = dialog.getWindow();
		//设置弹出框和界面底部对齐
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.mystyle);  // 添加动画
		// Clearing the decor padding together with MATCH_PARENT width lets the sheet span the
		// whole screen width at the bottom.
		win.getDecorView().setPadding(0, 0, 0, 0);
		// 获取对话框当前的参数值
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);

		LinearLayout whole_ll = (LinearLayout) dialog.findViewById(R.id.whole_ll);
		LinearLayout wechat_ll = (LinearLayout) dialog.findViewById(R.id.wechat_ll);
		LinearLayout moment_ll = (LinearLayout) dialog.findViewById(R.id.moment_ll);
		LinearLayout sina_ll = (LinearLayout) dialog.findViewById(R.id.sina_ll);

		// Tapping the outer layout closes the sheet.
		whole_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		wechat_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The chat branch checks that WeChat is installed first; the Moments button below
				// sends without this check.
				if (!KApplication.mWxApi.isWXAppInstalled()) {
					Toast.makeText(KechengDetailActivity.this, "您还未安装微信客户端", Toast.LENGTH_LONG).show();
				} else {

          WXWebpageObject webpage = new WXWebpageObject();
          webpage.webpageUrl = Constant.HOST + "/newbairui/mobile/mobileShow/share?courseId=" + courseId;
          WXMediaMessage msg = new WXMediaMessage(webpage);
          msg.title = title;
          msg.description = content;
					Drawable drawable = getResources().getDrawable(R.drawable.logo1111);
					BitmapDrawable bd = (BitmapDrawable) drawable;
          Bitmap bmm = bd.getBitmap();
          msg.setThumbImage(bmm);
          SendMessageToWX.Req req = new SendMessageToWX.Req();
          // The current time in milliseconds gives each request its own transaction tag.
          req.transaction = String.valueOf(System.currentTimeMillis());
          req.message = msg;
          // WXSceneSession sends to a chat, while the Moments handler uses WXSceneTimeline with an
          // otherwise identical message.
          req.scene = SendMessageToWX.Req.WXSceneSession;
          KApplication.mWxApi.sendReq(req);


				}
			}
		});

		moment_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = Constant.HOST + "/newbairui/mobile/mobileShow/share?courseId=" + courseId;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = title;
				msg.description = content;
				Drawable drawable = getResources().getDrawable(R.drawable.logo1111);
				BitmapDrawable bd = (BitmapDrawable) drawable;
				Bitmap bmm = bd.getBitmap();
				msg.setThumbImage(bmm);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				KApplication.mWxApi.sendReq(req);
			}
		});

		sina_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The Sina share goes through the Umeng ShareAction, and its outcome is reported
				// through shareListener's toasts.
				UMImage thumb =  new UMImage(KechengDetailActivity.this, R.drawable.logo1111);
				UMWeb web = new UMWeb(Constant.HOST + "/newbairui/mobile/mobileShow/share?courseId=" + courseId);
				web.setTitle(title);//标题
				web.setThumb(thumb);  //缩略图
				web.setDescription(content);//描述
				new ShareAction(KechengDetailActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).withMedia(web).share();
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to Umeng so its share flow can finish and call shareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	public class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);

	}

}
