/*
 * Covers the registration paths from the login screen: the notice dialog with its call button, a
 * full registration using the SMS code the test server records, a refused wrong code, and the
 * agreement page link. The tests call three helpers in order. sendCode types the phone and reads
 * back the code. fill writes every form field, including two spinner positions. submit presses the
 * register button and confirms in the dialog that follows. Success is checked through the started
 * home intent, the application's user info and the users row for the phone.
 */
package com.bravodex.bairuischool.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravodex.bairuischool.Constant;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.ServerTestBase;
import com.bravodex.bairuischool.dialog.RegisterDialog;
import com.bravodex.bairuischool.views.CountdownButton;
import com.bravodex.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends ServerTestBase {
    private static final String PHONE = "13900000009";

    @Test
    public void theRegistrationNoticeShowsItsTextCallsAndCloses() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_regist).performClick();
        // The register link shows a dialog rather than starting a screen, so the dialog is taken
        // from ShadowDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RegisterDialog);
        assertTrue(((TextView) dialog.findViewById(R.id.tv_title)).getText().toString().contains("暂不开放公开注册"));

        dialog.findViewById(R.id.iv_call).performClick();
        // The first call tap only requests CALL_PHONE; once the permission is granted, the second
        // tap must start the call intent.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        dialog.findViewById(R.id.iv_call).performClick();
        Intent call = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:000000000000", call.getDataString());

        dialog.findViewById(R.id.tv_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aNewUserRegistersWithTheTextedCodeAndGetsTheirHome() throws Exception {
        // This push id must reach the new user's row as registrationId, which is waited for below.
        KApplication.getInstance().setjPushRegistrationID("push-9");
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String code = sendCode(activity);
        CountdownButton button = (CountdownButton) activity.findViewById(R.id.get_vertify);
        // Right after sending, the code button is disabled and shows the 60-second countdown text.
        assertFalse(button.isEnabled());
        assertEquals("60秒后重发", button.getText().toString());
        fill(activity, code);

        // gou_iv toggles the agreement box: the first tap clears it, so the register button is
        // refused with the agreement message, and the second tap sets it again before submitting.
        activity.findViewById(R.id.gou_iv).performClick();
        activity.findViewById(R.id.rg_btn).performClick();
        assertEquals("请勾选注册协议", dialogMessage());
        activity.findViewById(R.id.gou_iv).performClick();
        submit(activity);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainHomeActivity.class.getName(), home.getComponent().getClassName());
        // A new user lands on home with key 2 and authority 0, and no password is kept in
        // preferences.
        assertEquals(2, home.getIntExtra("key", 0));
        UserInfo user = KApplication.getInstance().getUserInfo();
        assertEquals("孙同学", user.getName());
        assertEquals(0, KApplication.getInstance().getAuthory());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("bairui_login_pwd", 0).contains("userpwd"));
        Map<String, Object> row = server.db().find("users", "phone", PHONE);
        // Spinner positions 10 and 8 chosen in fill must be stored as these department and duty
        // names.
        assertEquals("人力资源部", row.get("department"));
        assertEquals("专员", row.get("duties"));
        waitFor(() -> "push-9".equals(row.get("registrationId")));
        // After a successful registration the server must hold no code for the phone.
        assertNull(server.lastSmsCode(PHONE));
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String code = sendCode(activity);
        // If the real code is 000000 the test types 111111, otherwise 000000, so the typed code
        // always differs from the one sent.
        fill(activity, code.equals("000000") ? "111111" : "000000");
        submit(activity);
        waitFor(() -> "验证码错误".equals(dialogMessage()));
        // A refused code must not create a user row for the phone.
        assertNull(server.db().find("users", "phone", PHONE));
    }

    @Test
    public void theAgreementLinkOpensTheAgreementPage() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        activity.findViewById(R.id.xieyi_tv).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        RegistAgreetmentActivity page = Robolectric.buildActivity(RegistAgreetmentActivity.class, intent).setup().get();
        // The agreement screen loads a fixed path under Constant.HOST, not one taken from the
        // intent.
        assertEquals(Constant.HOST + "/newbairui/mobile/mobileShow/registAgreement",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** Types the phone, taps "get code" and reads the code from the server's console. */
    private static String sendCode(Activity activity) throws Exception {
        ((TextView) activity.findViewById(R.id.phone)).setText(PHONE);
        activity.findViewById(R.id.get_vertify).performClick();
        waitFor(() -> server.lastSmsCode(PHONE) != null);
        return server.lastSmsCode(PHONE);
    }

    private static void fill(Activity activity, String code) {
        ((TextView) activity.findViewById(R.id.verify)).setText(code);
        ((TextView) activity.findViewById(R.id.pwd)).setText("abc123");
        ((TextView) activity.findViewById(R.id.real_xing_et)).setText("孙同学");
        ((TextView) activity.findViewById(R.id.company_et)).setText("星河科技有限公司");
        ((Spinner) activity.findViewById(R.id.bumen_spinner)).setSelection(10);
        ((Spinner) activity.findViewById(R.id.zhiwu_spinner)).setSelection(8);
        // Idling delivers the spinner selection callbacks, so the chosen department and duty reach
        // the activity before submit runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps "注册" and confirms in the dialog that asks. */
    private static void submit(Activity activity) {
        activity.findViewById(R.id.rg_btn).performClick();
        // baocun confirms the dialog that the register button opens; the registration request is
        // only tested through this confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.baocun).performClick();
    }
}
