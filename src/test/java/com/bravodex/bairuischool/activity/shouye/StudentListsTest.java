package com.bravodex.bairuischool.activity.shouye;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.ServerTestBase;
import com.bravodex.bairuischool.activity.MainHomeActivity;
import com.bravodex.bairuischool.activity.gonggong.DownloadDetailActivity;
import com.bravodex.bairuischool.activity.gonggong.KechengCommentActivity;
import com.bravodex.bairuischool.activity.gonggong.KechengDetailActivity;
import com.bravodex.bairuischool.activity.gonggong.KechengSeeCommentActivity;
import com.bravodex.bairuischool.activity.gonggong.XuexikaDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudentListsTest extends ServerTestBase {

    @Test
    public void upcomingCoursesOpenTheCourseDetail() throws Exception {
        MainHomeActivity home = home("13800000004");
        Activity list = open(tap(home, R.id.start_ll, FutureStartListActivity.class), 2);
        assertEquals("高效沟通与团队协作", text(row(list, 0), R.id.tv_title));
        assertEquals("新任经理系列课", text(row(list, 1), R.id.tv_title));
        // the first course's view (4.5 stars), drawn again for the series (4.6, not a listed rating) while scrolling
        View series = adapter(list).getView(1, row(list, 0), null);
        assertEquals(R.drawable.xing1, shadowOf(((ImageView) series.findViewById(R.id.iv_1)).getDrawable()).getCreatedFromResId());

        row(list, 0).performClick();
        Intent detail = next(KechengDetailActivity.class);
        assertEquals(1, detail.getIntExtra("courseId", 0));
        assertEquals(0, detail.getIntExtra("from", -1));
        assertEquals(1, detail.getIntExtra("type", 0));
        assertEquals(0, detail.getIntExtra("isFuture", -1));
    }

    @Test
    public void aCourseToCommentOpensTheCommentPage() throws Exception {
        Intent intent = tap(home("13800000004"), R.id.daipingjia_ll, DaipingjiaListActivity.class);
        Activity list = open(intent, 1);
        assertEquals("财务报表分析", text(row(list, 0), R.id.tv_title));
        row(list, 0).performClick();
        Intent comment = next(KechengCommentActivity.class);
        assertEquals(3, comment.getIntExtra("courseId", 0));
        assertEquals(0, comment.getIntExtra("come", -1));
        assertTrue(list.isFinishing());

        // the comment page, once the comment is sent, closes an open list
        Activity again = open(intent, 1);
        again.sendOrderedBroadcast(new Intent("close_yemian_action"), null);
        waitFor(again::isFinishing);
    }

    @Test
    public void aTrainersCourseToCommentOpensTheCourseDetail() throws Exception {
        login("13800000003");
        Activity list = open(new Intent(RuntimeEnvironment.getApplication(), DaipingjiaListActivity.class).putExtra("fromRole", 1), 1);
        row(list, 0).performClick();
        Intent detail = next(KechengDetailActivity.class);
        assertEquals(3, detail.getIntExtra("courseId", 0));
        assertEquals(1, detail.getIntExtra("from", -1));
    }

    @Test
    public void anEmptyListShowsTheNoDataPicture() throws Exception {
        Activity list = open(tap(home("13800000005"), R.id.daipingjia_ll, DaipingjiaListActivity.class), 0);
        waitFor(() -> shadowOf(((ImageView) list.findViewById(R.id.parent)).getDrawable()).getCreatedFromResId() == R.drawable.nodata_big);
    }

    @Test
    public void courseFilesGiveTheNetDiskAddressAndTheComments() throws Exception {
        Activity list = open(tap(home("13800000005"), R.id.download_ll, DownListActivity.class), 1);
        row(list, 0).performClick();
        Activity detail = Robolectric.buildActivity(DownloadDetailActivity.class, next(DownloadDetailActivity.class)).setup().get();
        ListView comments = (ListView) detail.findViewById(R.id.listview);
        waitFor(() -> comments.getAdapter() != null);
        assertEquals("财务报表分析", text(detail, R.id.course_title));
        assertEquals("郑老师", text(detail, R.id.course_teacher));
        assertEquals("财务", text(detail, R.id.course_label));

        detail.findViewById(R.id.download_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("https://pan.example.com/s/finance-3", ((TextView) dialog.findViewById(R.id.url_tv)).getText().toString());
        dialog.findViewById(R.id.baocun).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://pan.example.com/s/finance-3", clipboard.getText().toString());

        comments.getAdapter().getView(0, null, comments).performClick();
        Activity comment = Robolectric.buildActivity(KechengSeeCommentActivity.class, next(KechengSeeCommentActivity.class)).setup().get();
        waitFor(() -> text(comment, R.id.mark_tv).equals("5.0分"));
        assertEquals("陈同学", text(comment, R.id.name_tv));
        assertEquals("报表分析的方法很实用，资料详尽", text(comment, R.id.content_tv));
    }

    @Test
    public void aCourseWithoutFilesSaysSo() throws Exception {
        login("13800000004");
        Activity detail = Robolectric.buildActivity(DownloadDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), DownloadDetailActivity.class)
                .putExtra("courseId", 4).putExtra("type", 1)).setup().get();
        waitFor(() -> text(detail, R.id.course_title).equals("领导力提升"));
        detail.findViewById(R.id.download_btn).performClick();
        assertEquals("暂无网盘地址", text(ShadowDialog.getLatestDialog(), R.id.custom_dialog_message));
    }

    @Test
    public void aRefundAppliedShowsAsAppliedThenAsDecided() throws Exception {
        TuikuanListActivity list = (TuikuanListActivity) open(tap(home("13800000005"), R.id.money_ll, TuikuanListActivity.class), 1);
        assertEquals("数字化营销实战", text(row(list, 0), R.id.course_name));
        assertEquals("申请退款", text(row(list, 0), R.id.tuikuan_tv));

        View course = row(list, 0);
        course.findViewById(R.id.tuikuan_ll).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("课程“数字化营销实战”，您确定要退款吗？", text(ask, R.id.first_tv));
        ask.findViewById(R.id.baocun).performClick();
        waitFor(() -> text(row(list, 0), R.id.tuikuan_tv).equals("退款中"));
        // the row's view, drawn again for the course now applied for, asks for no second refund
        adapter(list).getView(0, course, null).findViewById(R.id.tuikuan_ll).performClick();
        assertSame(ask, ShadowDialog.getLatestDialog());

        // the manager's decision (manager issue) shows after a reload
        server.db().find("enrolments", "id", 5).put("refund_confirm", "true");
        list.onPullDownToRefresh((PullToRefreshListView) list.findViewById(R.id.notice_recycler));
        waitFor(() -> text(row(list, 0), R.id.tuikuan_tv).equals("已退款"));
    }

    @Test
    public void aStudyCardShowsItsBalanceAndItsSpendingInPages() throws Exception {
        Activity list = open(tap(home("13800000005"), R.id.learn_ll, XuexikaListActivity.class), 1);
        assertEquals("余额:3000.0元", text(row(list, 0), R.id.num_tv));
        row(list, 0).performClick();
        XuexikaDetailActivity card = (XuexikaDetailActivity) open(next(XuexikaDetailActivity.class), 10);
        assertEquals("个人学习卡", text(card, R.id.type_tv));
        assertEquals("余额:3000.0元", text(card, R.id.num_tv));
        assertEquals("截止至" + LocalDate.now().plusDays(315), text(card, R.id.subdate_tv));
        assertEquals("课程资料费", text(row(card, 0), R.id.title_tv));

        card.onPullUpToRefresh((PullToRefreshListView) card.findViewById(R.id.notice_recycler));
        waitFor(() -> adapter(card).getCount() == 11);
        assertEquals("+3000.00", text(row(card, 10), R.id.record_tv));
    }

    /** Logs in and opens the home that the login screen starts. */
    private MainHomeActivity home(String phone) throws Exception {
        login(phone);
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class, next(MainHomeActivity.class)).setup().get();
        waitFor(() -> true);
        return home;
    }

    /** Taps a home tile and returns the Intent that it starts. */
    private Intent tap(MainHomeActivity home, int tile, Class<?> expected) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.findViewById(tile).performClick();
        return next(expected);
    }

    /** Starts the list screen and waits until it shows the given number of rows. */
    @SuppressWarnings("unchecked")
    private Activity open(Intent intent, int rows) throws Exception {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        waitFor(() -> adapter(activity).getCount() == rows);
        return activity;
    }

    private static ListAdapter adapter(Activity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.notice_recycler)).getRefreshableView().getAdapter();
    }

    private static View row(Activity list, int position) {
        return adapter(list).getView(position, null, ((PullToRefreshListView) list.findViewById(R.id.notice_recycler)).getRefreshableView());
    }
}
