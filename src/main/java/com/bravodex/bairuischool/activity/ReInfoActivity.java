/*
 * Collects the user's name and email, with the phone shown from the stored user info. After
 * validation it posts /modify_user_info. On success it stores the returned name and email in
 * shared preferences, saves the returned user info in the application, calls welcome and opens
 * MainHomeActivity with key 2. Back goes to RegisterActivity when the launching intent has sigin
 * set to 1, and otherwise finishes.
 */
package com.bravodex.bairuischool.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.RegexUtils;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.UserInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ReInfoActivity extends SlideBackActivity implements View.OnClickListener {

	private RelativeLayout backBtn;
	private EditText mEmail;
	private Button btn;
	private EditText name,phone;
	/**
	 * Read once in onCreate; it supplies the phone, id and token for both requests.
	 */
	private UserInfo userinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_re_info);
		setTitle(R.string.grxx); 
		userinfo = KApplication.getInstance().getUserInfo();

		initViews();
	}

	private void initViews() {
		backBtn = (RelativeLayout) findViewById(R.id.head_back);
		backBtn.setOnClickListener(this);
        btn = (Button) findViewById(R.id.tj_btn);
		btn.setOnClickListener(this);
		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
		// The phone field is only filled for display; initSubmit sends the stored phone, not the
		// field's text.
		phone.setText(userinfo.getPhone());
		mEmail = (EditText) findViewById(R.id.mail);


	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			// The extra "sigin" equal to 1 opens RegisterActivity instead of closing the screen.
			if (getIntent().getIntExtra("sigin", 0) == 1){
				Intent intent = new Intent(context, RegisterActivity.class);
				startActivity(intent);
			}else {
				finish();
			}
			break;

		case R.id.tj_btn://提交按钮
			// The checks run in order (name empty, email empty, email format), and only the first
			// failure is shown.
			if (name.getText().toString().equals("")){
				DialogPhone("请输入姓名");

			}else if (mEmail.getText().toString().equals("")){
				DialogPhone(getString(R.string.input_email_adres));
			}else if (!RegexUtils.isEmail(mEmail.getText())){
				DialogPhone(getString(R.string.input_email_adress));
			}
			else {
				initSubmit();
			}

			break;
		default:
			break;
		}
	}

	private void initSubmit() {
		Map<String, String> parms = new HashMap<String, String>();
		// The token is added only when it is not null; login_id, name and phone are always sent.
		if (userinfo.getToken() != null) {
			parms.put("token", userinfo.getToken());
		}
		parms.put("login_id", userinfo.getId());
		parms.put("name",name.getText().toString());
		parms.put("phone",userinfo.getPhone());
		// onClick calls this only after the email has passed both checks, so the email is always
		// sent here.
		if (!mEmail.getText().toString().equals("")) {
			parms.put("email", mEmail.getText().toString());
		}
		
		Type type = new TypeToken<ApiResponse<UserInfo>>() {
		}.getType();
		// The button stays disabled while the request is running and is enabled again only on
		// failure or an empty reply.
		btn.setEnabled(false);
		appAction.callPostService("/modify_user_info", parms, UserInfo.class,
				type, new ActionCallbackListener<UserInfo>() {



					@Override
					public void onSuccess(UserInfo data) {
						if (data == null) {
							Utils.shortToastShow(context, "修改信息失败，返回信息为空");
							btn.setEnabled(true);
						} else {
							Gson gson = new Gson();
							// Gson serializes a string as a quoted JSON string, so a name Li is
							// stored as "Li" with the quote marks included.
							String userinfoName = gson.toJson(data.getName());
							String userinfoEmail = gson.toJson(data.getEmail());

							SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.remove("name");
							editor.putString("name", userinfoName);

							// The email key is rewritten only when the field has text, so
							// otherwise an earlier stored email stays.
							if (!mEmail.getText().toString().equals("")) {
								editor.remove("email");
								editor.putString("email", userinfoEmail);
							}
							editor.apply();
							// The returned UserInfo is marked with setFrist(true) before it
							// replaces the application's user info.
							data.setFrist(true);
							KApplication.getInstance().setUserInfo(data);
							Intent intent=new Intent(context, MainHomeActivity.class);
							intent.putExtra("key",2);
							// welcome is started before the navigation, and its result does not
							// delay it.
							welcome();
							startActivity(intent);
						}

					}

					@Override
					public void onFailure(String errorEvent, String message) {
						Utils.shortToastShow(context, message);
						btn.setEnabled(true);
					}
				});
	}


	/**
	 * Success dialog whose confirm button runs the same welcome call and navigation as a
	 * successful submit.
	 */
	private void DialogSave() {
		CustomDialog.Builder builder = new CustomDialog.Builder(
				this);
		builder.setMessage("保存成功");
		builder.setPositiveButton(
				getResources().getString(R.string.confirm),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent=new Intent(context, MainHomeActivity.class);
						intent.putExtra("key",2);
						welcome();
						startActivity(intent);
					}
				});
		builder.create().show();
	}

	/**
	 * Sends the push registration id and user id as query parameters of a GET; parms stays empty.
	 * Success is ignored, and failure shows a toast.
	 */
	private void welcome(){
		Map<String, String> parms = new HashMap<String, String>();
		String id = KApplication.getInstance().getjPushRegistrationID();

		Type type = new TypeToken<ApiResponse<Void>>() {}.getType();
		appAction.callGetService("/welcome?registrationId="+id+"&user_id="+userinfo.getId(), parms, Void.class,
				type, new ActionCallbackListener<Void>() {
					@Override
					public void onSuccess(Void data) {

					}

					@Override
					public void onFailure(String errorEvent, String message) {
						Utils.shortToastShow(context, message);
					}
				});
	}

	/**
	 * Single-button dialog used for the validation messages; its button only dismisses it.
	 */
	private void DialogPhone(String title) {
		CustomDialog.Builder builder = new CustomDialog.Builder(
				this);
		builder.setMessage(title);
		builder.setPositiveButton(
				getResources().getString(R.string.confirm),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
