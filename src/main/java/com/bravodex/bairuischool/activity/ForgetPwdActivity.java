/*
 * Resets a password by phone: the user enters a number, requests an SMS code, then submits the
 * code with a new password. onClick checks input in order (empty phone, phone format via
 * RegexUtils.isMobileExact, empty password, empty code) and shows the first problem in a dialog.
 * sendSmsCode repeats the phone checks before calling appAction.sendSmsCode and starting the
 * countdown button. fitPassword calls appAction.forgetPwd, and on success DialogSave sends the
 * user to LoginActivity.
 */
package com.bravodex.bairuischool.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.bairuischool.views.CountdownButton;
import com.bravodex.core.ActionCallbackListener;

/**
 * 忘记密码
 */

public class ForgetPwdActivity extends SlideBackActivity implements View.OnClickListener{

    private RelativeLayout backBtn;
    private Button ftBtn;
    /**
     * Button that requests the SMS code; its countdown is started as soon as the request is sent.
     */
    private CountdownButton getVertify;
    private TextView mPhone,mVertify,mPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        setTitle(R.string.forget_pwd);
        initViews();
    }

    /**
     * Back, submit and the code button all route to the single onClick below, which switches on
     * the view id.
     */
    private void initViews(){
        backBtn = (RelativeLayout) findViewById(R.id.head_back);
        ftBtn = (Button) findViewById(R.id.ft_btn);
        getVertify = (CountdownButton) findViewById(R.id.refreshDate);
        mPhone = (TextView) findViewById(R.id.phone);
        mVertify = (TextView) findViewById(R.id.verify);
        mPwd = (TextView) findViewById(R.id.pwd);

        backBtn.setOnClickListener(this);
        ftBtn.setOnClickListener(this);
        getVertify.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.head_back:
                finish();
                break;
            case R.id.refreshDate:
                sendSmsCode();
                break;
            case R.id.ft_btn:
                String phone = mPhone.getText().toString();
                String password = mPwd.getText().toString();
                String vertify = mVertify.getText().toString();
                if(phone.equals("")){
                    DialogRepair(getString(R.string.login_phone));
                }else if(!RegexUtils.isMobileExact(phone)){
                    DialogRepair(getString(R.string.input_correct_phone));
                } else if(password.equals("")){
                    DialogRepair(getString(R.string.input_you_password));
                } else if(vertify.equals("")){
                    DialogRepair(getString(R.string.input_YZM));
                } else {
                    // Reached only when all four checks pass; fitPassword reads the fields again
                    // rather than taking these values.
                    fitPassword();
                }
                break;
        }
    }

    private void sendSmsCode(){
        String phone = mPhone.getText().toString();
        if(phone.equals("")){
            DialogRepair(getString(R.string.login_phone));
        } else if(!RegexUtils.isMobileExact(phone)){
            DialogRepair(getString(R.string.input_correct_phone));
        } else {
            // The countdown is started right after this call without waiting for the reply; on
            // failure setLength(0) is applied to it before the error is shown.
            appAction.sendSmsCode(phone, new ActionCallbackListener<Void>() {
                @Override
                public void onSuccess(Void data) {
                    Utils.shortToastShow(context,"验证码已发送");
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                    getVertify.setLength(0);
                    DialogRepair(message);
                }
            });
            getVertify.start();
        }
    }

    private void fitPassword(){
        String phone = mPhone.getText().toString();
        String vertify = mVertify.getText().toString();
        String password = mPwd.getText().toString();
        // Disabled while the request runs so a second tap cannot send a duplicate reset; both
        // callbacks enable it again.
        ftBtn.setEnabled(false);
        appAction.forgetPwd(phone, vertify, password, new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                ftBtn.setEnabled(true);
                DialogSave();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                DialogRepair(message);
                ftBtn.setEnabled(true);
            }
        });
    }

    /**
     * Confirming opens LoginActivity and finishes this screen, so Back does not return to the
     * reset form.
     */
    private void DialogSave(){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("保存成功");
        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {  //设置确定按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //点击了确定按钮
                Intent intent = new Intent(context,LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * One-button dialog for validation and server messages; its confirm button only dismisses it.
     */
    private void DialogRepair(String title){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(title);
        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {  //设置确定按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
