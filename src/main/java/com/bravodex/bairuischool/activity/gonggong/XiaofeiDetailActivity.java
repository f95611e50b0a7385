/*
 * Shows one notification's detail. It posts notifyId, type and the current user's id to the notify
 * detail API, then splits the returned content into a headline and a body and shows them with the
 * creation time.
 */
package com.bravodex.bairuischool.activity.gonggong;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.bravodex.bairuischool.Constant;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.model.JsonModel;
import com.bravodex.model.UserInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

public class XiaofeiDetailActivity extends SlideBackActivity  implements View.OnClickListener{

	int type,notifyId;
	TextView title_tv,content_tv,time_tv;
	RelativeLayout head_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_xiaofei);
		setTitle(R.string.notice_class);
		initViews();
		
	}
	
	private void initViews() {
		// Both extras must be present as Integers; detail() reads them, so they are set before it
		// runs.
		notifyId = (Integer) getIntent().getExtras().get("notifyId");	
		type = (Integer) getIntent().getExtras().get("type");
		// The request starts before the text views are looked up; its handler runs later on the
		// main thread, after initViews has assigned them.
		detail();
		head_back=(RelativeLayout) findViewById(R.id.head_back);
		head_back.setOnClickListener(this);
		title_tv=(TextView) findViewById(R.id.title_tv);
		content_tv=(TextView) findViewById(R.id.content_tv);
		time_tv=(TextView) findViewById(R.id.time_tv);
			
	}
	
	
	private void detail() {
		UserInfo userinfo = KApplication.getInstance().getUserInfo();

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("notifyId", notifyId+"");
		params.put("type", type+"");
		params.put("userId", userinfo.getId());
		
		client.post(Constant.HOST + "/bairui-api/api/notify/getNotifyDetail", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,	byte[] responseBody) {
				String json = new String(responseBody);
				Gson gson = new Gson();
				
				JsonModel fromJson = gson.fromJson(json, new TypeToken<JsonModel>() {}.getType());
				// A null obj means the reply carried no detail; the server message is toasted and
				// the views stay unchanged.
				if (fromJson.obj == null) {
					Utils.shortToastShow(context, fromJson.message);
					return;
				}
				// Splits at the first 于 only: "A于B于C" gives title "A" and content "于B于C" with 于
				// restored; content without any 于 leaves the content line empty.
				String[] contents=fromJson.obj.getContent().split("于", 2);
				
				List<String> list_value= new ArrayList<String>();
				list_value.addAll(Arrays.asList(contents));
				
				
				title_tv.setText(list_value.get(0));
				content_tv.setText(list_value.size() > 1 ? "于"+list_value.get(1) : "");
				time_tv.setText(fromJson.obj.getCreate_time());
				
			}
			
			// Network or HTTP failures are ignored, leaving the views as the layout set them.
			@Override
			public void onFailure(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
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
