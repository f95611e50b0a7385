/*
 * Drives the four older message-list screens against the test server. Each screen is started with
 * an information_type extra, and its rows are read through the list adapter. Messages are added
 * straight into the server's notifies table and checked for text, paging and read state. open
 * stores the started activity in shown, so onPullUpToRefresh always acts on the screen opened
 * last, and open must come before any pull-up. One test resets the server after the first page and
 * expects the expired-login dialog on the next pull-up.
 */
package com.bravodex.bairuischool.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.ServerTestBase;
import com.bravodex.server.Db;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class OldNoticeListsTest extends ServerTestBase {
    /** The list screen opened last. */
    private static PullToRefreshBase.OnRefreshListener2 shown;

    /** Starts the list as an Intent with information_type does and waits for its first page. */
    private static <T extends Activity> ListView open(Class<T> screen, String informationType, int rows) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("information_type", informationType);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The cast throws ClassCastException for a screen that does not implement
        // OnRefreshListener2; the tests then call onPullUpToRefresh on it with a null view.
        shown = (PullToRefreshBase.OnRefreshListener2) activity;
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.notice_recycler)).getRefreshableView();
        // rows is the count expected on the first page, and the wait ends only once the adapter
        // holds exactly that many entries.
        waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    private static String text(ListView list, int position, int id) {
        // A fresh row view is built from the adapter with nothing to recycle, so the text comes
        // from the adapter's data at that position, not from what is on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static void addMessages(String userId, int type, int count) {
        for (int i = 0; i < count; i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", userId);
            row.put("type", type);
            row.put("title", "通知" + i);
            row.put("content", "内容" + i);
            row.put("notify_id", 0);
            // i=0 gives 10:00:00 and i=24 gives 10:24:00, so rows added later carry later times.
            row.put("create_time", String.format("2020-01-01 10:%02d:00", i));
            row.put("read", 0);
            server.db().insert("notifies", row);
        }
    }

    private static long read(int messageId) {
        // Reads the read column of the notifies row with that id; 0 means unread, as addMessages
        // writes it.
        return Db.num(server.db().find("notifies", "id", messageId), "read");
    }

    @Test
    public void eachOlderListShowsItsKindOfMessage() throws Exception {
        login("13800000004");
        ListView classes = open(ClassListActivity.class, "kt_rel", 2);
        assertEquals("课堂通知", text(classes, 0, R.id.title_tv));
        assertEquals("高效沟通与团队协作：请于08:30到培训中心3楼前台签到", text(classes, 0, R.id.content_tv));
        // The expected time is built from the run date, so it is always the day before at 09:00.
        assertEquals(LocalDate.now().minusDays(1) + " 09:00", text(classes, 0, R.id.time_tv));
        assertEquals("日程提醒", text(open(NoticeLstActivity.class, "rctz_rel", 1), 0, R.id.title_tv));
        assertEquals("退款通知", text(open(RefundLstActivity.class, "tk_rel", 1), 0, R.id.title_tv));
        assertEquals("系统通知", text(open(SystemListActivity.class, "xt_rel", 1), 0, R.id.title_tv));
    }

    @Test
    public void openingAListResetsOnlyItsOwnUnreadMessages() throws Exception {
        login("13800000004");
        open(NoticeLstActivity.class, "rctz_rel", 1);
        // Opening the schedule list must mark message 2 read; the class list then marks message 1.
        waitFor(() -> read(2) == 1);
        open(ClassListActivity.class, "kt_rel", 2);
        waitFor(() -> read(1) == 1);
        // the refund message stays unread
        assertEquals(0, read(3));
    }

    @Test
    public void pullUpsContinueFromTheRowsShown() throws Exception {
        // Gives user 5 twenty-five messages of each of two types, so each list checked below has
        // 25 rows to page through.
        addMessages("5", 4, 25);
        addMessages("5", 2, 25);
        login("13800000005");
        for (Class<? extends Activity> screen : new Class[]{NoticeLstActivity.class, RefundLstActivity.class}) {
            ListView list = open(screen, screen == NoticeLstActivity.class ? "rctz_rel" : "tk_rel", 10);
            // The first page holds 10 rows and each pull-up adds up to 10 more: 10, then 20, then
            // 25 when the last five arrive.
            shown.onPullUpToRefresh(null);
            waitFor(() -> list.getAdapter().getCount() == 20);
            shown.onPullUpToRefresh(null);
            waitFor(() -> list.getAdapter().getCount() == 25);
            // Position 14 shows 内容10 and position 24 shows 内容0, so the newest row is first and
            // position p holds message 24 - p.
            assertEquals("内容10", text(list, 14, R.id.content_tv));
            assertEquals("内容0", text(list, 24, R.id.content_tv));
        }
    }

    @Test
    public void aPullUpOnTheSystemListTellsOfAnExpiredLogin() throws Exception {
        login("13800000004");
        open(SystemListActivity.class, "xt_rel", 1);
        // The reset comes after the first page has loaded, so only the pull-up's request reaches
        // the reset server.
        server.reset();
        shown.onPullUpToRefresh(null);
        waitFor(() -> {
            // The latest dialog is null until one is shown, so it is checked before its message
            // view is looked up.
            TextView message = ShadowDialog.getLatestDialog() == null ? null
                    : (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message);
            return message != null && "登录已过期，请重新登录".equals(message.getText().toString());
        });
    }
}
