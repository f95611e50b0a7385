/*
 * A shorter profile editor for name and email. It shows the cached UserInfo, requires a name and a
 * well-formed email, and posts to /modify_user_info. On success it saves the returned name and
 * email in shared preferences, caches the reply app-wide and shows a dialog leading to
 * MainHomeActivity. Back opens LoginActivity when the screen was started with the extra "sigin"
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

public class MyInfoActivity extends SlideBackActivity implements View.OnClickListener{

	/**
	 * The phone field is only displayed. The phone that is submitted comes from userinfo.
	 */
	private EditText name,mEmail,mCompany,phone;
	private Button btn;
	 private RelativeLayout backBtn;
	 private UserInfo userinfo;
	    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		setTitle(R.string.grxx);
		userinfo =  KApplication.getInstance().getUserInfo();
		initViews();
	}

	private void initViews() {
		backBtn = (RelativeLayout)findViewById(R.id.head_back);
		backBtn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.tj_btn);
		btn.setOnClickListener(this);
		
		
		name = (EditText)findViewById(R.id.name);
		name.setText(userinfo.getName());
		 
		phone = (EditText)findViewById(R.id.phone);
		phone.setText(userinfo.getPhone());
		
		mCompany = (EditText)findViewById(R.id.company);
		// Company and email are filled only when present, so the fields stay empty when the
		// profile lacks them.
		if(userinfo.getCompany()!=null){	
			mCompany.setText(userinfo.getCompany());
		}
		
		mEmail = (EditText)findViewById(R.id.mail);
		
		if(userinfo.getEmail()!=null){	
			mEmail.setText(userinfo.getEmail());
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			// A missing extra reads as 0, which means finish. With 1, LoginActivity is started and
			// this activity stays on the back stack.
			if(getIntent().getIntExtra("sigin", 0)==1){
				 Intent intent = new Intent(context, LoginActivity.class);
				 startActivity(intent);
			}else{
				finish();
			}
			break;
			
		case R.id.tj_btn:
			// The checks run in order: a non-empty name, a non-empty email, then
			// RegexUtils.isEmail. The first failure shows a dialog and returns without submitting.
			if(name.getText().toString().equals("")){
				DialogCompare(getString(R.string.input_name));
				return ;
			}
			if(mEmail.getText().toString().equals("")){
				DialogCompare(getString(R.string.input_email_adres));
				return ;
			}
			if(!RegexUtils.isEmail(mEmail.getText().toString())){
				DialogCompare(getString(R.string.input_email_adress));
				return ;
			}
			initSubmit();
			break;
			
		default:
			break;
		}
		
	}
 
	private void initSubmit() {
		 Map<String, String> parms = new HashMap<String, String>();
		 if(userinfo.getToken()!=null){
			 parms.put("token", userinfo.getToken());
		 }
		 parms.put("login_id", userinfo.getId());
		 parms.put("name", name.getText().toString());
		 parms.put("phone", userinfo.getPhone());
		 // Reached only from onClick after the non-empty check, so this condition always holds
		 // here.
		 if(!mEmail.getText().toString().equals("")){
			 parms.put("email", mEmail.getText().toString());
		 }
		 // Company comes from the cached profile, not from mCompany, so edits to that field are
		 // not sent.
		 if(userinfo.getCompany()!=null){
			 parms.put("company", userinfo.getCompany());
		 }
			
		 Type type = new TypeToken<ApiResponse<UserInfo>>(){}.getType();
		 // Disabled during the request. It is re-enabled on a null reply or a failure.
		 btn.setEnabled(false);
		 appAction.callPostService("/modify_user_info",parms,
				 			UserInfo.class,type,new ActionCallbackListener<UserInfo>(){
             @Override
             public void onSuccess(UserInfo data) {
            	 if(data==null){
            		 DialogCompare("修改信息失败，返回信息为空");
            		 btn.setEnabled(true);
            	 }else{
            	 Gson gson = new Gson();
	         	 // toJson wraps each string as a JSON literal with quotes, and a null becomes the
	         	 // text null. That form is what gets stored.
	         	 String userinfoName = gson.toJson(data.getName());
	        	 String userinfoEmail = gson.toJson(data.getEmail());
	        	 SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE); 
	        	 SharedPreferences.Editor editor = settings.edit();
	        	 editor.remove("name");
	        	 editor.putString("name", userinfoName);  
	        	 // Always true when reached, since initSubmit requires a non-empty email, so the
	        	 // email entry is always rewritten.
	        	 if(!mEmail.getText().toString().equals("")){
		        	 editor.remove("email");
		        	 editor.putString("email", userinfoEmail);
	        	 }
	        	 editor.apply();
            	 // The server's reply is cached exactly as returned, with no local fields merged
            	 // in.
            	 KApplication.getInstance().setUserInfo(data);
                 DialogSave(getString(R.string.save));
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
	 * The confirm button opens MainHomeActivity on its person tab without finishing this activity.
	 */
	private void DialogSave(String title) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(title);
        builder.setPositiveButton(
                this.getResources().getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    	Intent intent = new Intent(context, MainHomeActivity.class);
                        intent.putExtra("key", MainHomeActivity.KEY_PERSON);
                    	startActivity(intent);
                    }
                });
        builder.create().show();
	
	}
	
	/**
	 * Dismiss-only message dialog, used for validation errors and an empty server reply.
	 */
	private void DialogCompare(String title) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(title);
        builder.setPositiveButton(
                this.getResources().getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                         dialog.dismiss();
                    }
                });
        builder.create().show();
	}

	
}
