/*
 * Runs the login screen. It pre-fills the phone field from local preferences, toggles password
 * visibility, and sends the phone number, hashed password and push registration id to the "/login"
 * service. On success it stores the returned user, picks a role index from the authority id, saves
 * the login name and opens the home screen. Pressing back twice within two seconds closes every
 * collected activity.
 */
package com.bravodex.bairuischool.activity;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.dialog.RegisterDialog;
import com.bravodex.bairuischool.util.ActivityCollector;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends KBaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText pwdEdit;
    private ImageView ivXs;
    private Button btnLogin;
    private TextView tvForget;
    private TextView tvRegist;
    private RelativeLayout closeBtn;

    /**
     * Tracks whether the password is shown in plain text; it starts false in initViews and is
     * flipped by each tap on the eye icon.
     */
    private boolean isChecked;

    /**
     * Role index derived from the server authority id and handed to KApplication; it keeps its old
     * value (initially 0) when the id matches none of the mapped cases.
     */
    private int authory=0;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 means none yet.
     */
    private long firstTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Clears any user held by the application, so nothing from an earlier session stays active
        // while this screen is open.
        KApplication.getInstance().setUserInfo(null);
        initViews();

        // Push delivery stays stopped while logged out; onResume repeats this each time the screen
        // returns.
        JPushInterface.stopPush(context);
    }

    private void initViews() {
        isChecked = false;
        phoneEdit = (EditText) findViewById(R.id.login);
        pwdEdit = (EditText) findViewById(R.id.pwd);
        ivXs = (ImageView) findViewById(R.id.xs);
        btnLogin = (Button) findViewById(R.id.login_btn);
        tvForget = (TextView) findViewById(R.id.login_forgot);
        tvRegist = (TextView) findViewById(R.id.login_regist);
        closeBtn = (RelativeLayout) findViewById(R.id.head_back);

        ivXs.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvForget.setOnClickListener(this);
        tvRegist.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        // Must run after the views are looked up, because both restore methods write into the edit
        // fields.
        restoreInfo();
        restorepassword();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xs: // 眼睛 是否显示密码
                // Reveals the text with HideReturnsTransformationMethod and hides it again with
                // PasswordTransformationMethod, swapping the icon to match.
                isChecked = !isChecked;
                if (isChecked) {
                    ivXs.setImageResource(R.drawable.eyes);
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ivXs.setImageResource(R.drawable.yanjing_b);
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;

            case R.id.login_btn: // 登陆
                toLogin(v);
                break;

            case R.id.login_forgot://  忘记密码
                toForgot(v);
                break;

            case R.id.login_regist:   // 注册
                RegisterDialog.Builder builder = new RegisterDialog.Builder(this,appAction,this);
                builder.create().show();
                break;

        }
    }

    public void toForgot(View v) {   // 忘记密码
        Intent i = new Intent(context, ForgetPwdActivity.class);
        startActivity(i);
    }

    public void toRegister(View v) {   // 注册
        Intent i = new Intent(context, RegisterActivity.class);
        startActivity(i);
    }

    public void toLogin(View v) {    // 登录

        // An empty phone field is checked before the password, so only one message appears even
        // when both are empty.
        if (phoneEdit.getText().toString().equals("")) {
            DialogSend("请输入您的手机号码");
        } else if (pwdEdit.getText().toString().equals("")) {
            DialogSend("请输入密码");
        } else {
            Utils.showProgressDialog(LoginActivity.this);

            String loginName = phoneEdit.getText().toString();
            // The typed password goes through Utils.sha1 and only that result is put in the
            // request.
            String password = Utils.sha1(pwdEdit.getText().toString());  // sha1加密

            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", loginName);
            params.put("password", password);

            String jpushID = KApplication.getInstance().getjPushRegistrationID();
            // A missing registration id is sent as an empty string, so the "registrationId" key is
            // always present.
            if (jpushID == null || jpushID.equals("")) {
                jpushID = "";
            }

            params.put("registrationId", jpushID);
            params.put("loginOS", "1");

            // Blocks repeat taps while the request runs; success, empty data and failure each
            // enable the button again.
            btnLogin.setEnabled(false);

            // obtain login info
            appAction.callGetService("/login", params, UserInfo.class,
                    new TypeToken<ApiResponse<UserInfo>>() {
                    }.getType(), new ActionCallbackListener<UserInfo>() {

                        @Override
                        public void onSuccess(UserInfo data) {

                            Utils.closeDialog();

                            // A successful call that carries no user still counts as a failed
                            // login, and the user stays on this screen.
                            if (data == null) {
                                Utils.shortToastShow(context, "登录失败，返回信息为空");
                                btnLogin.setEnabled(true);
                            } else {

                                data.setFrist(false);
                                SharedPreferences userPrefs = getSharedPreferences("user", MODE_PRIVATE);
                                List<String> datalist = new ArrayList<String>();
                                // The "user" preference file may hold a JSON array of user ids
                                // under "list". If the returned id is in that list, first_login is
                                // stored as false; otherwise it is stored as true, which is also
                                // the result when no list was saved.
                                String listJson = userPrefs.getString("list", null);

                                if (listJson != null) {
                                    Gson jsonCo = new Gson();
                                    datalist = jsonCo.fromJson(listJson, new TypeToken<List<String>>(){}.getType());// 反序列化
                                }
                                if (datalist.contains(data.getId())) {
                                    data.setFirst_login(false);
                                    SharedPreferences.Editor editor = userPrefs.edit();
                                    editor.putString("list", listJson);
                                    editor.putBoolean("first_login", false);
                                    editor.commit();
                                } else {
                                    data.setFirst_login(true);
                                    SharedPreferences.Editor editor = userPrefs.edit();
                                    editor.putString("list", listJson);
                                    editor.putBoolean("first_login", true);
                                    editor.commit();
                                }

                                // The user is set on the application before the role is worked out
                                // and before the home screen starts, so later screens can read it.
                                KApplication.getInstance().setUserInfo(data);

                                Gson gson = new Gson();
                                String json = gson.toJson(data);// 序列化
                                Log.i("login success", json);

                                Utils.shortToastShow(context, "登陆成功");

                                // The whole user object is saved as JSON under "user" in the base
                                // class's PREFS_NAME file.
                                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("user", json);
                                editor.commit();

                                // map the authority id to the role index used by the app
                                if (data.getAuthority_id() == 2
                                        || data.getAuthority_id() == 3) {
                                    authory = 2;
                                } else if (data.getAuthority_id() == 5) {
                                    authory = 1;
                                } else if (data.getAuthority_id() == 6
                                        || data.getAuthority_id() == 1) {
                                    authory = 0;
                                }
                                // Authority ids 2 or 3 map to 2, id 5 maps to 1, and ids 6 or 1
                                // map to 0; for example id 3 gives 2, which also adds the "key"
                                // extra of 1 below.
                                KApplication.getInstance().setAuthory(authory);
                                btnLogin.setEnabled(true);
                                // Both fields are read again here instead of using loginName, but
                                // they hold the same text because the button stayed disabled
                                // during the request.
                                memInfo(phoneEdit.getText().toString());
                                pwdInfo(pwdEdit.getText().toString());
                                Intent i = new Intent(context, MainHomeActivity.class);
                                if (KApplication.getInstance().getAuthory() == 2) {
                                    i.putExtra("key", 1);
                                }
                                startActivity(i);

                                // Closing this activity keeps it off the back stack once the home
                                // screen is showing.
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(String errorCode,
                                              String errorMessage) {
                            // The server's error message is shown as it arrives, in the same
                            // dialog used for empty-field warnings.
                            Utils.closeDialog();
                            DialogSend(errorMessage);
                            btnLogin.setEnabled(true);
                        }
                    });

        }
    }

    // 按两次返回退出
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Open fragment back-stack entries are popped one per press before the double-press
            // exit logic applies.
            if (getFragmentManager().getBackStackEntryCount() != 0) {
                getFragmentManager().popBackStack();
            } else {
                long secondTime = System.currentTimeMillis();
                // For example, a first press at 10000 ms with firstTime 0 shows the hint and
                // stores 10000; a second press at 11500 ms is within 2000 ms and exits. A gap of
                // exactly 2000 ms also exits.
                if (secondTime - firstTime > 2000) {
                    Utils.shortToastShow(context, "再按一次退出程序");
                    firstTime = secondTime;// 更新firstTime
                } else {
                    // Any posted notifications are removed before all collected activities are
                    // finished.
                    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    nm.cancelAll();
                    ActivityCollector.finishAll();
                    return super.onKeyUp(keyCode, event);
                }
            }
            // Returning true consumes the back press, so the activity stays open while only the
            // hint is shown or a fragment is popped.
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Saves the login name under "username" in "bairui_login_name", the same place restoreInfo
     * reads from when the screen opens.
     */
    private void memInfo(String usr) {// 记住登录名
        SharedPreferences sp = getSharedPreferences("bairui_login_name", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("username", usr);
        editor.commit();
    }

    private void restoreInfo() {
        SharedPreferences sp = getSharedPreferences("bairui_login_name", MODE_PRIVATE);
        // Falls back to an empty field when no name was saved yet.
        phoneEdit.setText(sp.getString("username", ""));

    }

    private void pwdInfo(String pwd) {// 不存登录密码明文，并清掉以前存下的
        SharedPreferences sp = getSharedPreferences("bairui_login_pwd", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Only removes the "userpwd" key; the pwd argument is never written.
        editor.remove("userpwd");
        editor.commit();
    }

    private void restorepassword() {
        SharedPreferences sp = getSharedPreferences("bairui_login_pwd", MODE_PRIVATE);
        // After any successful login the key has been removed, so this normally fills an empty
        // string.
        pwdEdit.setText(sp.getString("userpwd", ""));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("test1", "周期 ");
        // Runs on every resume, including the first, right after the same call in onCreate.
        JPushInterface.stopPush(context);

    }

    private void DialogSend(String str) {
        // Shows the message in a modal dialog whose single confirm button only dismisses it; this
        // is shared by the input checks and the login failure path.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(str);
        builder.setPositiveButton(
                getResources().getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

}
