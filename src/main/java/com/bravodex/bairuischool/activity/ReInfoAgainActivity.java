/*
 * Lets the user fill in a name and email for an account whose phone number arrives in the
 * launching intent, then saves them to the server. A tap on the submit button checks both fields
 * and calls initSubmit, which posts to /modify_user_info with the token and id of the user read in
 * onCreate. On success the returned user is written to shared preferences and to KApplication, and
 * DialogSave shows a confirmation whose button calls welcome and opens MainHomeActivity. The
 * submit button stays disabled from the request until a failure or an empty reply turns it back
 * on.
 */
package com.bravodex.bairuischool.activity;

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

public class ReInfoAgainActivity extends SlideBackActivity implements View.OnClickListener {
    private RelativeLayout backBtn;
    private EditText name;
    private EditText mEmail;
    private EditText phone;
    private Button btn;

    private UserInfo userinfo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_re_info);
        this.setTitle(R.string.grxx);
        // Read once here. initSubmit and welcome both use this copy, so welcome sends the id of
        // the user as it was when the screen opened, not the user object the server returns.
        userinfo = KApplication.getInstance().getUserInfo();
        this.initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        backBtn = (RelativeLayout) findViewById(R.id.head_back);
        backBtn.setOnClickListener(this);
        btn = (Button) findViewById(R.id.tj_btn);
        btn.setOnClickListener(this);
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        // This field is only a display copy: initSubmit sends the phone extra itself, so edits
        // made here are never submitted.
        phone.setText(getIntent().getStringExtra("phone"));
        mEmail = (EditText) findViewById(R.id.mail);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.head_back:
                // An intent with sigin set to 1 goes back by starting RegisterActivity and leaves
                // this screen on the back stack. Otherwise, including when the extra is absent and
                // defaults to 0, the screen just finishes.
                if (getIntent().getIntExtra("sigin", 0) == 1) {
                    intent = new Intent(context, RegisterActivity.class);
                    startActivity(intent);
                } else
                    this.finish();
                break;
            case R.id.tj_btn:
                if (name.getText().toString().equals("")) {
                    Utils.shortToastShow(context, "姓名不能为空");
                } else if (!RegexUtils.isEmail(mEmail.getText())) {
                    Utils.shortToastShow(context, "邮箱错误");
                } else
                    initSubmit();
                break;
        }
    }

    /**
     * 初始化请求
     */
    private void initSubmit() {
        Map<String, String> parms = new HashMap<>();
        // Token and login_id are left out of the request when the stored user or those values are
        // missing, rather than being sent as null.
        if (null != userinfo && null != userinfo.getToken())
            parms.put("token", userinfo.getToken());
        if (null != userinfo && null != userinfo.getId())
            parms.put("login_id", userinfo.getId());
        parms.put("name", name.getText().toString());
        parms.put("phone", getIntent().getStringExtra("phone"));
        if (!mEmail.getText().toString().equals("")) {
            parms.put("email", mEmail.getText().toString());
        }
        Type type = new TypeToken<ApiResponse<UserInfo>>() {
        }.getType();
        // Disabled before the call to block a second submission. onFailure and the null-reply
        // branch turn it back on; the success path leaves it disabled because the screen moves on
        // through the dialog.
        btn.setEnabled(false);
        appAction.callPostService("/modify_user_info", parms, UserInfo.class, type, new ActionCallbackListener<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                if (data == null) {
                    Utils.shortToastShow(context, "修改信息失败，返回信息为空");
                    btn.setEnabled(true);
                } else {

                    Gson gson = new Gson();
                    // The JSON encodings of the returned name and email are stored, not the raw
                    // values.
                    String userinfoName = gson.toJson(data.getName());
                    String userinfoEmail = gson.toJson(data.getEmail());
                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.remove("name");
                    editor.putString("name", userinfoName);
                    // The stored email is replaced only when the user typed one; the name is
                    // always replaced.
                    if (!mEmail.getText().toString().equals("")) {
                        editor.remove("email");
                        editor.putString("email", userinfoEmail);
                    }
                    editor.apply();
                    // The returned object, flagged through setFrist, replaces the application-wide
                    // user.
                    data.setFrist(true);
                    KApplication.getInstance().setUserInfo(data);

                    DialogSave();
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                Utils.shortToastShow(context, message);
                btn.setEnabled(true);
            }
        });
    }

    private void DialogSave() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("保存成功");

        builder.setPositiveButton(this.getResources().getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(
                            android.content.DialogInterface dialog,
                            int which) {
                        Intent intent = new Intent(context, MainHomeActivity.class);
                        // welcome sends its request before MainHomeActivity is started with this
                        // extra.
                        intent.putExtra("key", 2);
                        welcome();
                        startActivity(intent);
                    }
                });

        builder.create().show();
    }

    private void welcome(){
        Map<String, String> parms = new HashMap<>();
        String id = KApplication.getInstance().getjPushRegistrationID();

        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        // The registration id and user id are concatenated into the query string while the
        // parameter map stays empty. A success is ignored, and only a failure message is shown.
        appAction.callGetService("/welcome?registrationId="+id+"&user_id="+userinfo.getId(), parms, Void.class, type, new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {

            }

            @Override
            public void onFailure(String errorEvent, String message) {
                Utils.shortToastShow(context, message);
            }
        });
    }
}
