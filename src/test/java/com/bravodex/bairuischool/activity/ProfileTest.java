/*
 * Exercises the profile screens reached from the me tab or by direct intents: editing name and
 * company, filling the later profile forms, replacing the avatar through pick and crop results,
 * and sending feedback. openFromMeTab logs in, builds the home on tab 4, keeps its controller in
 * home, and starts the screen the tapped row asks for. confirm waits for a showing dialog with a
 * given message, taps its positive button and checks which activity that starts. Results are
 * checked in the users and suggestions tables, in the application's user info and, for the avatar,
 * by fetching the stored image over HTTP.
 */
package com.bravodex.bairuischool.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravodex.bairuischool.Constant;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends ServerTestBase {
    /**
     * Controller of the home built by openFromMeTab, kept so a test can stop the home and later
     * restart it with the intent the edit screen sends back.
     */
    private ActivityController<MainHomeActivity> home;

    @Test
    public void anEditedProfileIsStoredAndShownOnTheMeTab() throws Exception {
        ModifyInfoActivity activity = openFromMeTab("13800000003", R.id.grxx_line, ModifyInfoActivity.class);
        // The home is paused and stopped while the edit screen is in front, so restart, newIntent
        // and resume below replay a return to it.
        home.pause().stop();
        ((TextView) activity.findViewById(R.id.real_xing_et)).setText("李经理");
        ((TextView) activity.findViewById(R.id.company_et)).setText("银河科技有限公司");
        activity.findViewById(R.id.commit_tv).performClick();
        Intent back = confirm("保存成功", MainHomeActivity.class);
        assertEquals(4, back.getIntExtra("key", 0));

        home.restart().newIntent(back).resume();
        // Only the start of the name is checked, since the header shows the name followed by an
        // opening bracket and more text.
        assertTrue(text(home.get(), R.id.tv_name).startsWith("李经理("));
        assertEquals("银河科技有限公司", text(home.get(), R.id.tv_company));
        assertEquals("李经理", server.db().find("users", "id", "3").get("name"));
    }

    @Test
    public void theProfileScreensThatAnIntentStartsSaveTheirFields() throws Exception {
        login("13800000005");
        // Drops starts recorded by login, so later checks see only starts made by these screens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // This push id must reach user 5's row as registrationId, which the last line waits for.
        KApplication.getInstance().setjPushRegistrationID("push-5");
        ModifyInfoActivity modify = Robolectric.buildActivity(ModifyInfoActivity.class).setup().get();
        ((Spinner) modify.findViewById(R.id.bumen_spinner)).setSelection(10);
        // Idling the main looper delivers the spinner's selection callback before the click.
        shadowOf(Looper.getMainLooper()).idle();
        // With only the department spinner moved, the save must be refused by the dialog asking
        // for both department and duty.
        modify.findViewById(R.id.commit_tv).performClick();
        assertEquals("请选择部门和职务", dialogMessage());
        MyInfoActivity myInfo = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        // On this screen the company field is shown but not editable.
        assertFalse(myInfo.findViewById(R.id.company).isEnabled());
        ((TextView) myInfo.findViewById(R.id.mail)).setText("chen@school.cn");
        myInfo.findViewById(R.id.tj_btn).performClick();
        assertEquals(4, confirm("保存成功", MainHomeActivity.class).getIntExtra("key", 0));

        ReInfoActivity reInfo = Robolectric.buildActivity(ReInfoActivity.class).setup().get();
        ((TextView) reInfo.findViewById(R.id.name)).setText("陈晨");
        ((TextView) reInfo.findViewById(R.id.mail)).setText("chen@mail.cn");
        reInfo.findViewById(R.id.tj_btn).performClick();
        // This screen's save is checked through the recorded start rather than through confirm,
        // and it must return to home with key 2, not 4.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("key", 0));

        Intent again = new Intent(RuntimeEnvironment.getApplication(), ReInfoAgainActivity.class).putExtra("phone", "13800000005");
        ReInfoAgainActivity reInfoAgain = Robolectric.buildActivity(ReInfoAgainActivity.class, again).setup().get();
        // ReInfoAgain shows the phone it was given in its intent.
        assertEquals("13800000005", text(reInfoAgain, R.id.phone));
        ((TextView) reInfoAgain.findViewById(R.id.name)).setText("陈小晨");
        ((TextView) reInfoAgain.findViewById(R.id.mail)).setText("chen@mail.cn");
        reInfoAgain.findViewById(R.id.tj_btn).performClick();
        assertEquals(2, confirm("保存成功", MainHomeActivity.class).getIntExtra("key", 0));

        Map<String, Object> row = server.db().find("users", "id", "5");
        assertEquals("陈小晨", row.get("name"));
        assertEquals("chen@mail.cn", row.get("email"));
        assertEquals("陈小晨", KApplication.getInstance().getUserInfo().getName());
        // The registration id is waited for rather than asserted at once, since it is expected to
        // arrive after the save.
        waitFor(() -> "push-5".equals(row.get("registrationId")));
    }

    @Test
    public void aCroppedPhotoBecomesTheAvatarThatTheServerServes() throws Exception {
        HeadImgActivity activity = openFromMeTab("13800000004", R.id.riv_head, HeadImgActivity.class);
        activity.findViewById(R.id.head_gengduo).performClick();
        // The assertion below shows that this dialog button asks for an image pick.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_login_exit).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeds back a picked gallery image; the screen must answer with a crop request.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries a 200x200 bitmap under data; afterwards the screen must set
        // result code 1 and finish.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // The avatar URL arrives asynchronously, so the test waits for it to be non-empty before
        // comparing it with the users row.
        waitFor(() -> !KApplication.getInstance().getUserInfo().getHead_img_url().isEmpty());
        String url = KApplication.getInstance().getUserInfo().getHead_img_url();
        assertEquals("/upload/head/4-1.jpg", url);
        assertEquals(url, server.db().find("users", "id", "4").get("head_img_url"));
        // The relative URL is joined to Constant.HOST and fetched, to show the server serves the
        // stored file as JPEG with at least one byte.
        HttpURLConnection connection = (HttpURLConnection) new URL(Constant.HOST + url).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertEquals("image/jpeg", connection.getContentType());
        try (InputStream in = connection.getInputStream()) {
            assertTrue(in.read() != -1);
        }
    }

    @Test
    public void feedbackIsRefusedWhenEmptyAndStoredOtherwise() throws Exception {
        SuggestActivity activity = openFromMeTab("13800000005", R.id.yjfk_line, SuggestActivity.class);
        activity.findViewById(R.id.tj_btn).performClick();
        // An empty submission must only raise a toast and store nothing.
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

        ((TextView) activity.findViewById(R.id.activity_suggestion_feedback_content)).setText("希望增加周末课程");
        // The counter shows characters typed against a 500 limit: the eight characters typed give
        // 8/500.
        assertEquals("8/500", text(activity, R.id.textnumber));
        activity.findViewById(R.id.tj_btn).performClick();
        assertEquals(4, confirm("提交成功", MainHomeActivity.class).getIntExtra("key", 0));
        // The first suggestions row is taken, so the table is expected to start empty for this
        // test.
        Map<String, Object> row = server.db().rows("suggestions").get(0);
        assertEquals("5", row.get("user_id"));
        assertEquals("希望增加周末课程", row.get("content"));
    }

    /** Logs in, opens the "me" tab, taps the row and starts the screen that it opens. */
    private <T extends Activity> T openFromMeTab(String phone, int row, Class<T> screen) throws Exception {
        login(phone);
        Intent me = new Intent(RuntimeEnvironment.getApplication(), MainHomeActivity.class).putExtra("key", 4);
        home = Robolectric.buildActivity(MainHomeActivity.class, me).setup();
        // Starts recorded during login and home setup are cleared, so the next started activity is
        // the one the row click made.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.get().findViewById(row).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails if the row opens a different screen from the one asked for.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the dialog with the message, taps its button and returns the screen it starts. */
    private static Intent confirm(String message, Class<?> next) throws Exception {
        waitFor(() -> {
            // A dismissed dialog can still be the latest one, so only a showing dialog counts;
            // otherwise an earlier message could match.
            TextView view = ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing() ? null
                    : (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message);
            return view != null && message.equals(view.getText().toString());
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

}
