/*
 * Checks logging in: each role's phone number leads to the main home showing that role's home
 * fragment, an empty phone or password is asked for in a dialog, the last phone is refilled on a
 * new login screen, and a wrong password shows the server's message with no user stored.
 * homeAfterLogin logs in, starts the home from the intent the login started, and returns its
 * visible fragment.
 */
package com.bravodex.bairuischool.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.bravodex.bairuischool.ServerTestBase;
import com.bravodex.bairuischool.fragment.ManagerHomeNewFragment;
import com.bravodex.bairuischool.fragment.StudentHomeNewFragment;
import com.bravodex.bairuischool.fragment.TrainerHomeNewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ServerTestBase {

    /** Logs in from the login screen and returns the fragment shown by the home that opens. */
    private Fragment homeAfterLogin(String phone) throws Exception {
        login(phone);
        // The login's outcome is the intent it started, which must target the main home.
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainHomeActivity.class.getName(), next.getComponent().getClassName());
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class, next).setup().get();
        waitFor(() -> true);
        // Returns the first visible fragment, or null if none is shown.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void eachRoleGetsItsOwnHome() throws Exception {
        // The student, trainer and manager numbers each land on their own home.
        assertTrue(homeAfterLogin("13800000004") instanceof StudentHomeNewFragment);
        assertTrue(homeAfterLogin("13800000003") instanceof TrainerHomeNewFragment);
        assertTrue(homeAfterLogin("13800000001") instanceof ManagerHomeNewFragment);
    }

    @Test
    public void anEmptyPhoneNumberIsAskedFor() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) activity.findViewById(com.bravodex.bairuischool.R.id.login)).setText("");
        activity.findViewById(com.bravodex.bairuischool.R.id.login_btn).performClick();
        // No user is stored when the phone is empty.
        assertNull(com.bravodex.bairuischool.KApplication.getInstance().getUserInfo());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(com.bravodex.bairuischool.R.id.custom_dialog_message);
        assertEquals("请输入您的手机号码", message.getText().toString());
    }

    @Test
    public void theSavedLoginIsRefilledAndAWrongPasswordGetsTheServersMessage() throws Exception {
        login("13800000004");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView pwd = (TextView) activity.findViewById(com.bravodex.bairuischool.R.id.pwd);
        // The phone of the earlier login is refilled while the password is left empty.
        assertEquals("13800000004", ((TextView) activity.findViewById(com.bravodex.bairuischool.R.id.login)).getText().toString());
        assertEquals("", pwd.getText().toString());

        pwd.setText("");
        activity.findViewById(com.bravodex.bairuischool.R.id.login_btn).performClick();
        assertEquals("请输入密码", dialogMessage());
        pwd.setText("654321");
        activity.findViewById(com.bravodex.bairuischool.R.id.login_btn).performClick();
        // The server's message appears in the dialog once the reply arrives.
        waitFor(() -> "手机号或密码错误".equals(dialogMessage()));
        assertNull(com.bravodex.bairuischool.KApplication.getInstance().getUserInfo());
    }
}
