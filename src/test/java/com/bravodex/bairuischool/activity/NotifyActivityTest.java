/*
 * Tests class notices on NotifyActivity and on MNotifyActivity against the test server. Notices
 * load into a list, the counter under the editor tracks the text length against 500, sending shows
 * a dialog and reloads the list, and the delete button on a swiped row removes that notice. open
 * waits for the expected row count, and send fills the editor and taps send after checking the
 * counter. list finds the notice list whether it is plain or wrapped in a pull-to-refresh view.
 */
package com.bravodex.bairuischool.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.ServerTestBase;
import com.bravodex.bairuischool.activity.manager.MNotifyActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Class notices of the older hub (NotifyActivity) and of its twin MNotifyActivity. */
public class NotifyActivityTest extends ServerTestBase {

    @Before
    public void logInTheManager() throws Exception {
        login("13800000001");
        // Takes the home screen's start off the queue.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void noticesAreListedCountedSentAndSwipedAway() throws Exception {
        NotifyActivity notify = open(NotifyActivity.class, new Intent().putExtra("course_id", "1"), 2);
        // Row 0 is the newest notice.
        assertEquals("开课当天8:30开始签到，请准时到达培训中心3楼前台。", content(notify, 0));
        send(notify, "明天上午9点准时开课");
        // The editor is cleared as soon as the send starts, before any reply.
        assertEquals("0/500", text(notify, R.id.textnumber));
        waitFor(() -> "发送成功".equals(dialogMessage()));
        // Closing the success dialog lets the list reload with the new notice first.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        waitFor(() -> list(notify).getAdapter().getCount() == 3);
        assertEquals("明天上午9点准时开课", content(notify, 0));

        // two rows swiped away one after the other, the first reply back before the second tap
        View first = list(notify).getAdapter().getView(0, null, list(notify));
        View second = list(notify).getAdapter().getView(1, null, list(notify));
        first.findViewById(R.id.tv_delete).performClick();
        Thread.sleep(500);
        second.findViewById(R.id.tv_delete).performClick();
        // Both deletions go through, leaving one of the three notices.
        waitFor(() -> list(notify).getAdapter().getCount() == 1);
        settle();
        assertEquals("请各位学员携带笔记本电脑参加培训。", content(notify, 0));
    }

    @Test
    public void aNoticeIsAskedForAndOneOverTheCounterIsRefusedWithTheProgressClosed() throws Exception {
        NotifyActivity notify = open(NotifyActivity.class, new Intent().putExtra("course_id", "1"), 2);
        notify.findViewById(R.id.send_message).performClick();
        assertEquals("请输入通知内容", ShadowToast.getTextOfLatestToast());

        ((EditText) notify.findViewById(R.id.edittext)).setText(new String(new char[501]).replace('\0', '字'));
        // The counter goes past the limit without blocking the editor.
        assertEquals("501/500", text(notify, R.id.textnumber));
        notify.findViewById(R.id.send_message).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The send still starts and shows a progress dialog.
        assertTrue(progress instanceof ProgressDialog);
        waitFor(() -> "通知内容不能超过500字".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal closes the progress dialog, keeps the text and leaves the list unchanged.
        assertFalse(progress.isShowing());
        assertEquals("501/500", text(notify, R.id.textnumber));
        assertEquals(2, list(notify).getAdapter().getCount());
    }

    @Test
    public void theTwinSendsTooAndEachStudentOfTheCourseGetsTheNotice() throws Exception {
        // The twin takes an int courseId extra; course 3 has one notice.
        MNotifyActivity notify = open(MNotifyActivity.class, new Intent().putExtra("courseId", 3), 1);
        assertEquals("课程资料已上传网盘，请自行下载。", content(notify, 0));
        send(notify, "补充资料已上传");
        waitFor(() -> "发送成功".equals(dialogMessage()));
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        waitFor(() -> list(notify).getAdapter().getCount() == 2);

        // two rows swiped away one after the other both go
        View first = list(notify).getAdapter().getView(0, null, list(notify));
        View second = list(notify).getAdapter().getView(1, null, list(notify));
        first.findViewById(R.id.tv_delete).performClick();
        // No pause between the taps here, and both deletions are still expected to go through.
        second.findViewById(R.id.tv_delete).performClick();
        waitFor(() -> list(notify).getAdapter().getCount() == 0);
        settle();

        // Clears the manager before logging in as a student.
        KApplication.getInstance().setUserInfo(null);
        login("13800000005");
        // The student's class messages list the notice sent above first.
        Activity messages = open(ClassListActivity.class, new Intent().putExtra("information_type", "kt_rel"), 2);
        TextView row = (TextView) list(messages).getAdapter().getView(0, null, list(messages)).findViewById(R.id.content_tv);
        assertEquals("补充资料已上传", row.getText().toString());

        // a send that fails keeps its text
        server.reset();
        send(notify, "下周一补课");
        // After server.reset the send is answered with the expired-login toast.
        waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // 下周一补课 is 5 characters, so 5/500 shows the text is still in the editor.
        assertEquals("5/500", text(notify, R.id.textnumber));
    }

    private static <T extends Activity> T open(Class<T> screen, Intent extras, int rows) throws Exception {
        // setClass points the given extras intent at the screen being opened.
        T activity = Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        waitFor(() -> list(activity).getAdapter().getCount() == rows);
        return activity;
    }

    private static void send(Activity notify, String content) {
        ((EditText) notify.findViewById(R.id.edittext)).setText(content);
        // The counter is expected to show the text length over 500.
        assertEquals(content.length() + "/500", text(notify, R.id.textnumber));
        notify.findViewById(R.id.send_message).performClick();
    }

    private static ListView list(Activity activity) {
        // The student's message list uses a different id from the notice screens.
        int id = activity instanceof ClassListActivity ? R.id.notice_recycler : R.id.notify_recycler;
        Object view = activity.findViewById(id);
        // Unwraps the pull-to-refresh view when there is one, else uses the plain ListView.
        return view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
    }

    private static String content(Activity activity, int position) {
        // Draws a fresh row to read its text.
        return ((TextView) list(activity).getAdapter().getView(position, null, list(activity)).findViewById(R.id.content_tv)).getText().toString();
    }

}
