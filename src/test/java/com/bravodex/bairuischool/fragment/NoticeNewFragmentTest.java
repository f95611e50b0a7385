/*
 * Tests the home screen's messages tab against the test server. Each test goes through
 * openMessagesTab, which logs in, builds MainHomeActivity from the intent the login started, and
 * switches to the fragment tagged "tab2". The tests then use the fragment as a user would: they
 * pick a type with pick, tap rows, pause and resume the home, and pull up for more. They check the
 * row count, the texts, the unread dots and the intents that rows start. The fields home and tab
 * are set only in openMessagesTab, so it must run before pick or any use of them.
 */
package com.bravodex.bairuischool.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.ServerTestBase;
import com.bravodex.bairuischool.activity.MainHomeActivity;
import com.bravodex.bairuischool.activity.gonggong.KetangDetailActivity;
import com.bravodex.bairuischool.activity.gonggong.YiTuikuanDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticeNewFragmentTest extends ServerTestBase {
    /**
     * Replaced by each openMessagesTab call; readingADetailClearsTheUnreadDot pauses and resumes
     * it so the tab loads again.
     */
    private ActivityController<MainHomeActivity> home;
    private NoticeNewFragment tab;

    /** Logs in, opens the home that the login starts and taps its messages tab. */
    private ListView openMessagesTab(String phone) throws Exception {
        login(phone);
        // The home is built from the very intent the login started, not a fresh one, so whatever
        // the login put into it reaches MainHomeActivity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        home = Robolectric.buildActivity(MainHomeActivity.class, next).setup();
        home.get().findViewById(R.id.tab_notice).performClick();
        // The fragment is added only after the click, so the lookup waits until the manager knows
        // the tag before the cast below.
        waitFor(() -> home.get().getSupportFragmentManager().findFragmentByTag("tab2") != null);
        tab = (NoticeNewFragment) home.get().getSupportFragmentManager().findFragmentByTag("tab2");
        ListView list = ((PullToRefreshListView) tab.getView().findViewById(R.id.notice_recycler)).getRefreshableView();
        // The list fills only when the server's answer arrives, so this wait assumes the account
        // has at least one message.
        waitFor(() -> list.getAdapter().getCount() > 0);
        // the tab loads on creation, on the spinner's first pick and on resume: let every answer come back
        settle();
        return list;
    }

    /** Picks a type in the spinner as a user does and waits for the list to change. */
    private void pick(ListView list, int position, int rows) throws Exception {
        Spinner spinner = (Spinner) tab.getView().findViewById(R.id.spinner);
        // The wait is on the exact count rows, so it ends once the filtered answer has replaced
        // the list; with rows 0 it waits for the list to empty.
        spinner.setSelection(position);
        waitFor(() -> list.getAdapter().getCount() == rows);
    }


    /**
     * A row counts as unread when its isread_iv image is visible.
     */
    private static boolean dot(View row) {
        return row.findViewById(R.id.isread_iv).getVisibility() == View.VISIBLE;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTabListsTheMessagesByTypeAndOpensTheirDetails() throws Exception {
        ListView list = openMessagesTab("13800000004");
        // the title 消息 and the type spinner sit side by side
        View spinner = tab.getView().findViewById(R.id.spinner);
        // The spinner parent's first child is taken as the title, and its right edge must not pass
        // the spinner's left edge.
        assertTrue(((ViewGroup) spinner.getParent()).getChildAt(0).getRight() <= spinner.getLeft());
        // Account 13800000004 has five seeded messages: the newest is an unread classroom message,
        // and the fourth row is read.
        assertEquals(5, list.getAdapter().getCount());
        View newest = row(list, 0);
        assertEquals("课堂消息", text(newest, R.id.type_tv));
        assertEquals("高效沟通与团队协作：请于08:30到培训中心3楼前台签到", text(newest, R.id.content_tv));
        assertEquals(true, dot(newest));
        assertEquals(false, dot(row(list, 3)));

        // Spinner positions as the asserts show them: 2 keeps one refund message, 1 keeps two
        // classroom messages and 3 leaves none.
        pick(list, 2, 1);
        assertEquals("退款消息", text(row(list, 0), R.id.type_tv));
        pick(list, 1, 2);
        row(list, 0).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KetangDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Both extras are read with a default of -1, so a missing extra fails rather than matching
        // by chance.
        assertEquals(1, detail.getIntExtra("notifyId", -1));
        assertEquals(0, detail.getIntExtra("type", -1));

        pick(list, 3, 0);
        ImageView parent = (ImageView) tab.getView().findViewById(R.id.parent);
        // With no rows, the tab shows nodata_big in the parent image; the check compares the
        // resource the drawable was created from.
        waitFor(() -> shadowOf(parent.getDrawable()).getCreatedFromResId() == R.drawable.nodata_big);
    }

    @Test
    public void readingADetailClearsTheUnreadDot() throws Exception {
        ListView list = openMessagesTab("13800000004");
        row(list, 0).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Waiting until the detail shows a course name means its request has been answered before
        // the home comes back.
        KetangDetailActivity screen = Robolectric.buildActivity(KetangDetailActivity.class, detail).setup().get();
        waitFor(() -> ((TextView) screen.findViewById(R.id.course_name_tv)).getText().length() > 0);

        // Pausing and resuming the home makes the tab load again: row 0, just opened, loses its
        // dot, while row 1 keeps it.
        home.pause().resume();
        waitFor(() -> !dot(row(list, 0)));
        assertEquals(true, dot(row(list, 1)));
    }

    @Test
    public void theRefundTypeFollowsTheRole() throws Exception {
        // As account 13800000001, the same refund pick opens YiTuikuanDetailActivity with type 1.
        ListView list = openMessagesTab("13800000001");
        pick(list, 2, 1);
        row(list, 0).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YiTuikuanDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("type", -1));
    }

    @Test
    public void aPullUpAppendsTheNextPage() throws Exception {
        // Twelve schedule reminders are seeded before the login, one minute apart from 10:00 to
        // 10:11, so the first load already sees them.
        for (int i = 0; i < 12; i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", "5");
            row.put("type", 4);
            row.put("title", "日程提醒");
            row.put("content", "日程" + i);
            row.put("notify_id", 0);
            row.put("create_time", String.format("2020-01-01 10:%02d:00", i));
            row.put("read", 0);
            server.db().insert("notifies", row);
        }
        ListView list = openMessagesTab("13800000005");
        // The first page holds 10 rows, and the pull-up appends the next page; 14 rows in all
        // means 4 more arrive.
        assertEquals(10, list.getAdapter().getCount());
        // The handler is called directly with null as its view, so it must not depend on that
        // argument.
        tab.onPullUpToRefresh(null);
        waitFor(() -> list.getAdapter().getCount() == 14);
        // The last row is 日程0, created at 10:00 and the earliest of the twelve, so the pages run
        // newest first.
        assertEquals("日程0", text(row(list, 13), R.id.content_tv));
    }
}
