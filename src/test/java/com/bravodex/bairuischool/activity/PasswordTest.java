/*
 * Covers both ways a password changes: resetting a forgotten one with the SMS code the test server
 * records, and changing it from the me tab once the old one is checked. Each screen reached by a
 * click is built from the intent that next returns. Each test ends by logging in with the old and
 * then the new password through loginWith. loginWith builds a fresh login screen each time and
 * returns null on success or the dialog's message on refusal.
 */
package com.bravodex.bairuischool.activity;

import android.content.Intent;
import android.widget.TextView;

import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PasswordTest extends ServerTestBase {
    private static final String PHONE = "13800000004";

    @Test
    public void aForgottenPasswordIsResetWithTheTextedCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_forgot).performClick();
        // The reset screen is built from the intent the forgot link recorded, so it gets exactly
        // what the login screen sent.
        ForgetPwdActivity activity = Robolectric.buildActivity(ForgetPwdActivity.class, next(ForgetPwdActivity.class)).setup().get();
        ((TextView) activity.findViewById(R.id.phone)).setText(PHONE);
        activity.findViewById(R.id.refreshDate).performClick();
        // The code is read only after the server holds one; reading it earlier would type null
        // into the field.
        waitFor(() -> server.lastSmsCode(PHONE) != null);
        ((TextView) activity.findViewById(R.id.verify)).setText(server.lastSmsCode(PHONE));
        ((TextView) activity.findViewById(R.id.pwd)).setText("654321");
        activity.findViewById(R.id.ft_btn).performClick();
        waitFor(() -> "保存成功".equals(dialogMessage()));
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        // Passing LoginActivity to next makes the confirm button's return to the login screen part
        // of what is checked.
        next(LoginActivity.class);

        // The old password must now be refused with the wrong-credentials message, and the new one
        // must log in.
        assertEquals("手机号或密码错误", loginWith("123456"));
        assertNull(loginWith("654321"));
    }

    @Test
    public void thePasswordIsChangedFromTheMeTabWhenTheOldOneMatches() throws Exception {
        login(PHONE);
        Intent me = new Intent(RuntimeEnvironment.getApplication(), MainHomeActivity.class).putExtra("key", 4);
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class, me).setup().get();
        // Clears starts recorded while the home was set up, so next sees only the start caused by
        // the row click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.findViewById(R.id.xgmm_line).performClick();
        ModifyPwdActivity activity = Robolectric.buildActivity(ModifyPwdActivity.class, next(ModifyPwdActivity.class)).setup().get();
        ((TextView) activity.findViewById(R.id.ys_pwd)).setText("111111");
        ((TextView) activity.findViewById(R.id.xin_pwd)).setText("654321");
        ((TextView) activity.findViewById(R.id.qr_pwd)).setText("654321");
        activity.findViewById(R.id.rg_btn).performClick();
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((TextView) activity.findViewById(R.id.ys_pwd)).setText("123456");
        activity.findViewById(R.id.rg_btn).performClick();
        waitFor(() -> "修改成功".equals(dialogMessage()));
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        assertEquals(4, next(MainHomeActivity.class).getIntExtra("key", 0));
        // After a change, the bairui_login_pwd preferences must no longer hold a userpwd entry.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("bairui_login_pwd", 0).contains("userpwd"));

        assertEquals("手机号或密码错误", loginWith("123456"));
        assertNull(loginWith("654321"));
    }

    /** Logs in on the login screen; null when it succeeds, else the message shown. */
    private static String loginWith(String password) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.login)).setText(PHONE);
        ((TextView) activity.findViewById(R.id.pwd)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        // Ends on whichever comes first: user info from a successful login, or a dialog message
        // from a refused one.
        waitFor(() -> KApplication.getInstance().getUserInfo() != null || dialogMessage() != null);
        // User info is checked first, so a success reports null even if a dialog is also showing.
        return KApplication.getInstance().getUserInfo() != null ? null : dialogMessage();
    }
}
