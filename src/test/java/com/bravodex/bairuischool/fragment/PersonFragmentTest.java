/*
 * Tests the home screen's "me" tab against the test server. meTab logs in and builds
 * MainHomeActivity with the extra key 4, which opens it on PersonFragment. It then clears the
 * started-activity queue so later reads of that queue see only what the tab starts. meTab must run
 * before any view lookup through the home field. The tests read profile texts and visibility for
 * several roles, click the settings rows and the logout, and call modifyPwdEvent, which uses the
 * error event of a direct password change to tell whether a token still works.
 */
package com.bravodex.bairuischool.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravodex.bairuischool.Constant;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.ServerTestBase;
import com.bravodex.bairuischool.activity.AboutusActivity;
import com.bravodex.bairuischool.activity.LoginActivity;
import com.bravodex.bairuischool.activity.MainHomeActivity;
import com.bravodex.core.ActionCallbackListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonFragmentTest extends ServerTestBase {
    /**
     * Replaced on each meTab call, so a test can switch users midway and read the new home's
     * views.
     */
    private MainHomeActivity home;

    @Test
    public void theMeTabShowsTheUserAndTheirTrainer() throws Exception {
        meTab("13800000004");
        // key 4 shows the "me" tab alone
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Each fragment must be visible exactly when it is the PersonFragment; the class name
            // is the failure message for one that disagrees.
            assertEquals(f.getClass().getSimpleName(), f instanceof PersonFragment, f.isVisible());
        }
        // The name carries the role in brackets, and the trainee's trainer row shows the trainer's
        // name and phone.
        assertEquals("张同学(学员)", text(R.id.tv_name));
        assertEquals("13800000004", text(R.id.tv_phone));
        assertEquals("星河科技有限公司", text(R.id.tv_company));
        assertEquals("李人事/13800000003", text(R.id.tv_px_name));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_px).getVisibility());

        // Account 13800000005 gets neither the trainer row nor the company line; account
        // 13800000003, the 培训负责人, gets no trainer row either.
        meTab("13800000005");
        assertEquals(View.GONE, home.findViewById(R.id.ll_px).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_company).getVisibility());
        meTab("13800000003");
        assertEquals("李人事(培训负责人)", text(R.id.tv_name));
        assertEquals(View.GONE, home.findViewById(R.id.ll_px).getVisibility());
    }

    @Test
    public void theSettingRowsClearTheCacheTellTheVersionRateAndShowAboutUs() throws Exception {
        meTab("13800000001");
        home.findViewById(R.id.qlhc_line).performClick();
        // The cache and version rows answer with a dialog, and the rating row starts a market:
        // intent with the app's own package.
        assertEquals("缓存清理完成", dialogMessage());
        home.findViewById(R.id.rjgx_line).performClick();
        assertEquals("已是最新版本", dialogMessage());
        home.findViewById(R.id.yhpf_line).performClick();
        assertEquals("market://details?id=" + home.getPackageName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        home.findViewById(R.id.gywm_line).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AboutusActivity about = Robolectric.buildActivity(AboutusActivity.class, intent).setup().get();
        // The about screen loads the aboutUs page under Constant.HOST into its WebView.
        assertEquals(Constant.HOST + "/newbairui/mobile/mobileShow/aboutUs",
                shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void loggingOutEndsTheTokenAndReturnsToTheLoginScreen() throws Exception {
        String token = meTab("13800000004");
        // Before logout, a wrong old password yields the error event "1"; after logout the same
        // call yields "2000".
        assertEquals("1", modifyPwdEvent(token));
        home.findViewById(R.id.login_out).performClick();
        // Logout asks for confirmation first; the positive button of the latest dialog confirms
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_positive).performClick();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertNull(KApplication.getInstance().getUserInfo());
        // The server's answer comes in its own time, so the call is repeated until the event turns
        // to "2000".
        waitFor(() -> "2000".equals(modifyPwdEvent(token)));
    }

    /** Logs in and opens the "me" tab; returns the user's token. */
    private String meTab(String phone) throws Exception {
        String token = login(phone).getToken();
        Intent me = new Intent(RuntimeEnvironment.getApplication(), MainHomeActivity.class).putExtra("key", 4);
        home = Robolectric.buildActivity(MainHomeActivity.class, me).setup().get();
        waitFor(() -> true);
        // Drops whatever the login and the home started, so the next getNextStartedActivity read
        // is what a click on the tab starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return token;
    }

    /** The error event of a password change with the token and a wrong old password. */
    private static String modifyPwdEvent(String token) throws Exception {
        // A one-element array lets the anonymous listener store its result; onSuccess stores "0",
        // which keeps a success apart from the error events.
        String[] event = new String[1];
        KApplication.getInstance().getAppAction().modifyPwd(token, "wrong", "654321", "654321", new ActionCallbackListener<Void>() {
            public void onSuccess(Void data) {
                event[0] = "0";
            }

            public void onFailure(String errorEvent, String message) {
                event[0] = errorEvent;
            }
        });
        // Blocks until either callback has filled the slot.
        waitFor(() -> event[0] != null);
        return event[0];
    }

    /**
     * Looks ids up on the current home, so it reads the user last opened by meTab.
     */
    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
