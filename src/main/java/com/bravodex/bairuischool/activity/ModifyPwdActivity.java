/*
 * Changes the user's password. The three password fields and the cached token go to
 * appAction.modifyPwd. On success a dialog leads to the person tab of MainHomeActivity and the
 * saved login password is cleared. On failure the server's message is shown as a toast.
 */
package com.bravodex.bairuischool.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.UserInfo;

public class ModifyPwdActivity extends SlideBackActivity implements View.OnClickListener{

	private RelativeLayout backBtn;
	private EditText mOriginal,mNew,mAgain;
	private Button tijiao;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		setTitle(R.string.xgmm);
		initViews();
	}
	
	private void initViews() {
		backBtn = (RelativeLayout)findViewById(R.id.head_back);
		backBtn.setOnClickListener(this);
		tijiao = (Button)findViewById(R.id.rg_btn);
		tijiao.setOnClickListener(this);
		mOriginal = (EditText)findViewById(R.id.ys_pwd);
		mNew = (EditText)findViewById(R.id.xin_pwd);
		mAgain = (EditText)findViewById(R.id.qr_pwd);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.head_back:
			finish();
			break;
			
		case R.id.rg_btn:
			modifyPwd();
			break;
			
		default:
			break;
		}
	}

	private void modifyPwd() {
		 UserInfo userinfo =  KApplication.getInstance().getUserInfo();
		 // No checks are made here: the three fields are passed exactly as typed, including empty
		 // strings.
		 appAction.modifyPwd(userinfo.getToken(), mOriginal.getText().toString(),
				 mNew.getText().toString(), mAgain.getText().toString(),
				 new ActionCallbackListener<Void>(){
		 @Override
		 public void onSuccess(Void data) {
	         // Both steps run in the same success callback. The dialog is only built and shown, so
	         // the preference removal happens right after.
	         DialogSave();
			 pwdInfo(mNew.getText().toString());
	     } 

	     @Override
	     public void onFailure(String errorEvent, String message) {
	       	 Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
	     }
		 });
	     
	}
	
	/**
	 * The confirm button opens MainHomeActivity on its person tab without closing this activity.
	 */
	private void DialogSave() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("修改成功");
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
	 * Removes only the "userpwd" entry from the "bairui_login_pwd" preferences, so the old
	 * password is no longer stored. commit writes synchronously.
	 */
	private void pwdInfo(String pwd) {
		SharedPreferences sharedPref = getSharedPreferences("bairui_login_pwd", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.remove("userpwd");
		editor.commit();
	}
	
}
