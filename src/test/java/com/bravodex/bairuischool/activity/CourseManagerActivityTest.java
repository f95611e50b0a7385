/*
 * Drives the trainer's applicant screen and its refund counterpart against the test server. Each
 * test logs the trainer in, opens a screen for one course and waits for its list to hold the
 * expected rows, then ticks rows, submits, and checks the dialogs, toasts and stored enrolment
 * rows. Rows are often drawn into a view made for another row, as a scrolling list reuses views,
 * to show that a row's state follows its position and not the view. The refresh handlers are
 * called directly with a null view to reload a list.
 */
package com.bravodex.bairuischool.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.ServerTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The trainer's older course management (started as TrainerHomeFragment starts it) and its refund twin. */
public class CourseManagerActivityTest extends ServerTestBase {

    /**
     * Runs before each test, so every screen opens with the trainer logged in; next takes the home
     * screen's start.
     */
    @Before
    public void logInTheTrainer() throws Exception {
        login("13800000003");
        next(MainHomeActivity.class);
    }

    @Test
    public void anApplicantIsReviewedAndPaidWithAChosenCard() throws Exception {
        // 刘同学's application has no decision yet
        server.db().find("enrolments", "id", 2).put("hr_confirm", null);
        // Course 1 is expected to list three applicants.
        Activity manager = open(CourseManagerActivity.class, 1, 3);
        assertEquals("高效沟通与团队协作", text(manager, R.id.manager_courseName));
        assertNotNull(((BitmapDrawable) ((ImageView) manager.findViewById(R.id.course_img)).getDrawable()).getBitmap());
        // rows are drawn again into the views of other rows, as the list does while scrolling
        ListView rows = list(manager);
        // Draws row 0 into row 1's view; the row must still show its own registered state.
        assertEquals("报名成功", text(rows.getAdapter().getView(0, row(manager, 1), rows), R.id.qk));
        settle();
        // Redrawing rows is expected to store no decision for the undecided applicant.
        assertNull(server.db().find("enrolments", "id", 2).get("hr_confirm"));
        manager.findViewById(R.id.tj).performClick();
        // With nobody passed yet, submitting is refused by a toast.
        assertEquals("申请人数不能为0", ShadowToast.getTextOfLatestToast());

        // The undecided applicant's row, drawn into row 0's view, must offer the review button and
        // show it as not yet passed.
        View applicant = rows.getAdapter().getView(1, row(manager, 0), rows);
        assertEquals(View.VISIBLE, applicant.findViewById(R.id.qk_btn).getVisibility());
        assertEquals("刘同学", text(applicant, R.id.enter_name));
        assertEquals("审核不通过", text(applicant, R.id.qk));
        applicant.findViewById(R.id.qk_btn).performClick();
        assertEquals("审核通过", text(applicant, R.id.qk));
        // The counter now holds the one passed applicant.
        assertEquals("1", text(manager, R.id.num));
        manager.findViewById(R.id.tj).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        ListView cards = (ListView) pay.findViewById(R.id.pay_dialog_list);
        // The card list fills after the dialog opens, so the test waits for its three entries.
        waitFor(() -> cards.getAdapter().getCount() == 3);
        assertEquals("企业人次卡  5.0人次", cards.getAdapter().getItem(1));
        // Picks the entry at position 1, the per-person card checked above.
        cards.performItemClick(null, 1, 1);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pay_ok_dialog_positive) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_ok_dialog_positive).performClick();
        // Once paid, the applicant's row reads as registered.
        waitFor(() -> "报名成功".equals(text(row(manager, 1), R.id.qk)));

        // an applicant confirmed meanwhile is paid for after a reload, not the one paid already
        server.db().insert("enrolments", new HashMap<>(Map.of("course_id", 1, "user_id", "8", "hrd_id", "3", "hr_confirm", 1)));
        ((CourseManagerActivity) manager).onPullDownToRefresh(null);
        // The three stored applicants plus the inserted one make four rows.
        waitFor(() -> list(manager).getAdapter().getCount() == 4);
        // The count is 1: the newly confirmed applicant, while the one paid before is not counted
        // again.
        assertEquals("1", text(manager, R.id.num));
        manager.findViewById(R.id.tj).performClick();
        ListView again = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.pay_dialog_list);
        waitFor(() -> again.getAdapter().getCount() == 3);
        again.performItemClick(null, 1, 1);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pay_ok_dialog_positive) != null);

        manager.findViewById(R.id.head_right).performClick();
        // The photo screen gets the course id as a string, although this screen was started with
        // an int course extra.
        assertEquals("1", next(CoursePhotoActivity.class).getStringExtra("course_id"));
    }

    @Test
    public void aCardThatCannotPayIsRefusedAndAnotherPaysForEveryPassedApplicant() throws Exception {
        // 刘同学 applies for the series too
        Map<String, Object> second = new HashMap<>(server.db().find("enrolments", "id", 9));
        second.put("user_id", "6");
        server.db().insert("enrolments", second);
        // Course 6 lists the original applicant and the copy.
        Activity manager = open(CourseManagerActivity.class, 6, 2);
        row(manager, 0).findViewById(R.id.qk_btn).performClick();
        // the second applicant is passed by a tap on the row itself
        row(manager, 1).performClick();
        assertEquals("2", text(manager, R.id.num));
        manager.findViewById(R.id.tj).performClick();
        ListView cards = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.pay_dialog_list);
        waitFor(() -> cards.getAdapter().getCount() == 3);
        // The third card is a value card with 500.0 left.
        assertEquals("企业体验卡  500.0元", cards.getAdapter().getItem(2));
        cards.performItemClick(null, 2, 2);
        // Paying with it fails and the screen shows the balance message in a dialog.
        waitFor(() -> "学习卡余额不足".equals(dialogMessage()));

        // The ticks survive the refusal, so submitting again reopens the card list for both
        // applicants.
        manager.findViewById(R.id.tj).performClick();
        ListView again = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.pay_dialog_list);
        waitFor(() -> again.getAdapter().getCount() == 3);
        again.performItemClick(null, 1, 1);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pay_ok_dialog_positive) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_ok_dialog_positive).performClick();
        waitFor(() -> "报名成功".equals(text(row(manager, 1), R.id.qk)));

        // a course without applicants counts none, whatever the last one counted
        Activity empty = open(CourseManagerActivity.class, 2, 0);
        waitFor(() -> "暂无数据".equals(dialogMessage()));
        // The counter belongs to each screen, so the new empty screen has nothing to submit.
        empty.findViewById(R.id.tj).performClick();
        assertEquals("申请人数不能为0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefundIsAppliedForTheRowsThatAllowIt() throws Exception {
        Activity refund = open(CourseManagerRefundActivity.class, 3, 2);
        refund.findViewById(R.id.tj).performClick();
        // Submitting with no row ticked is refused.
        assertEquals("请选择退款人", ShadowToast.getTextOfLatestToast());
        View student = row(refund, 0);
        assertEquals("张同学", text(student, R.id.refund_name));
        student.findViewById(R.id.qk_btn).performClick();
        assertEquals("退款申请", text(student, R.id.qk));
        assertEquals("1", text(refund, R.id.num));
        refund.findViewById(R.id.tj).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog puts the ticked count into its question.
        assertEquals("确定为1名学员申请退款吗？", ((TextView) confirm.findViewById(R.id.refund_dialog_message)).getText().toString());
        confirm.findViewById(R.id.refund_dialog_positive).performClick();
        waitFor(() -> "已提交申请".equals(ShadowToast.getTextOfLatestToast()));

        // Reopening the course reloads from the server: the applied row shows its pending refund
        // and is counted, the other shows nothing.
        Activity again = open(CourseManagerRefundActivity.class, 3, 2);
        assertEquals("退款申请", text(row(again, 0), R.id.qk));
        assertEquals("", text(row(again, 1), R.id.qk));
        assertEquals("1", text(again, R.id.num));

        // a row whose registration failed, drawn into the view of a row that allows a refund
        Activity other = open(CourseManagerRefundActivity.class, 1, 3);
        // Row 1, whose registration failed, is drawn into row 0's view; tapping it must not tick
        // it, so the counter stays 0.
        View failed = list(other).getAdapter().getView(1, row(other, 0), list(other));
        failed.performClick();
        assertEquals("报名失败", text(failed, R.id.qk));
        assertEquals("0", text(other, R.id.num));

        // a second confirm on the first screen sends the rows ticked since
        row(refund, 1).findViewById(R.id.qk_btn).performClick();
        // The first screen still holds its earlier state, so ticking row 1 there and confirming
        // sends a second application.
        refund.findViewById(R.id.tj).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.refund_dialog_positive).performClick();
        waitFor(() -> Boolean.TRUE.equals(server.db().find("enrolments", "id", 8).get("refund_apply")));

        // a course without students counts none; a reload that fails keeps the rows
        Activity none = open(CourseManagerRefundActivity.class, 2, 0);
        waitFor(() -> "没有数据".equals(dialogMessage()));
        none.findViewById(R.id.tj).performClick();
        assertEquals("请选择退款人", ShadowToast.getTextOfLatestToast());
        server.reset();
        ((CourseManagerRefundActivity) again).onPullDownToRefresh(null);
        // After server.reset the reload is answered with the expired-login toast.
        waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The failed reload leaves the two rows in place.
        assertEquals(2, list(again).getAdapter().getCount());
    }

    /** Starts the screen with the extras the trainer's older home gives it and waits for its rows. */
    private static Activity open(Class<? extends Activity> screen, int course, int rows) throws Exception {
        // Mirrors the extras of the older trainer home: an int course id plus the title, time,
        // city and teacher for the header.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("course", course)
                .putExtra("title", "高效沟通与团队协作").putExtra("time", "09:00 - 17:00").putExtra("city", "上海").putExtra("teacher", "周老师");
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Rows arrive from the server later, so the helper waits until the adapter holds exactly
        // the expected count.
        waitFor(() -> list(activity).getAdapter().getCount() == rows);
        return activity;
    }

    private static ListView list(Activity activity) {
        // The member list sits inside a pull-to-refresh wrapper; tests work on the inner ListView.
        return ((PullToRefreshListView) activity.findViewById(R.id.member_recycler)).getRefreshableView();
    }

    private static View row(Activity activity, int position) {
        // Passing null as the reused view makes the adapter build a fresh row view.
        return list(activity).getAdapter().getView(position, null, list(activity));
    }


}
