/*
 * Covers the manager's course hub and the five screens its links open, each started with a string
 * course_id extra and checked against the test server after the manager logs in. The hub's counts,
 * the attendance toggle, photo upload and delete, the score summary and refund approval are each
 * driven through clicks, activity results and dialogs. screen sets the course id, hubIntent adds a
 * title, and hub waits until the hub has loaded its counts. One test pauses the hub while another
 * screen changes data, then resumes it to see the count reloaded.
 */
package com.bravodex.bairuischool.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.ServerTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The manager's older course hub (started as ManagerHomeFragment starts it) and the screens of its links. */
public class CourseMngActivityTest extends ServerTestBase {

    @Test
    public void theHubCountsSeatsStudentsAndSignInsShowsItsCodeAndOpensItsFiveScreens() throws Exception {
        // Course 3 is expected to hold 30 seats, 3 students and 3 sign-ins.
        CourseMngActivity hub = hub("3");
        assertEquals("30", text(hub, R.id.course_mng_seat));
        assertEquals("3", text(hub, R.id.course_mng_people));
        assertEquals("3", text(hub, R.id.course_mng_check));

        hub.findViewById(R.id.img).performClick();
        // Storage permissions are granted after the enlarge dialog opens and before its save
        // button is pressed; the save then reports success.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowDialog.getLatestDialog().findViewById(R.id.enlarge_dialog_positive).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // Links and screens are paired by index; each link must start its screen with the hub's
        // course id.
        int[] links = {R.id.line_ryqd, R.id.line_fstz, R.id.line_sctp, R.id.line_xypf, R.id.line_xytk};
        Class<?>[] screens = {AttendActivity.class, NotifyActivity.class, CoursePhotoActivity.class, StudentScoreActivity.class, RefundActivity.class};
        for (int i = 0; i < links.length; i++) {
            hub.findViewById(links[i]).performClick();
            assertEquals("3", next(screens[i]).getStringExtra("course_id"));
        }
    }

    @Test
    public void aToggleMarksAStudentPresentAndTheHubCountsTheSignIn() throws Exception {
        // The controller is kept so the hub can be paused and later resumed around the attendance
        // change.
        ActivityController<CourseMngActivity> hub = Robolectric.buildActivity(CourseMngActivity.class, hubIntent("1")).setup();
        waitFor(() -> "2".equals(text(hub.get(), R.id.course_mng_people)));
        assertEquals("0", text(hub.get(), R.id.course_mng_check));
        // Puts the hub in the background while the attendance screen is used.
        hub.pause().stop();
        // Course 1's attendance screen lists its two students.
        ListView students = list(open(AttendActivity.class, screen(AttendActivity.class, "1"), R.id.member_recycler, 2), R.id.member_recycler);
        View row = row(students, 0);
        assertEquals("张同学", text(row, R.id.attend_name));
        row.findViewById(R.id.attend_button).performClick();
        settle();
        // the row keeps its new state when it is shown again
        assertTrue(((ToggleButton) row(students, 0).findViewById(R.id.attend_button)).isChecked());
        hub.restart().start().resume();
        // After resuming, the hub is expected to show the new sign-in.
        waitFor(() -> "1".equals(text(hub.get(), R.id.course_mng_check)));
    }

    @Test
    public void photosAreShownUploadedByTheManagerAndDeletedOnLongPress() throws Exception {
        CoursePhotoActivity photos = Robolectric.buildActivity(CoursePhotoActivity.class, screen(CoursePhotoActivity.class, "3")).setup().get();
        GridView grid = ((PullToRefreshGridView) photos.findViewById(R.id.pic_class_gridView)).getRefreshableView();
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // The add button is shown to the manager.
        assertEquals(View.VISIBLE, photos.findViewById(R.id.head_right).getVisibility());

        photos.findViewById(R.id.head_right).performClick();
        // The dialog's button starts the image picker for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_login_exit).performClick();
        Intent pick = shadowOf(photos).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returning a picked image starts a crop request.
        shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(photos).getNextStartedActivityForResult().intent;
        Bitmap cropped = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // The crop result carries a 20 x 20 bitmap in its data extra; uploading it adds a third
        // photo.
        shadowOf(photos).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals("上传成功", text(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message)));

        View photo = grid.getAdapter().getView(0, null, grid);
        // Gives the detached photo view a parent before the long press.
        new FrameLayout(photos).addView(photo);
        photo.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_positive).performClick();
        // Confirming the delete takes the grid back to two photos.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("成功删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scoresShowEachLevelsShareTheAverageStarsAndTheComments() throws Exception {
        // Two students add marks 3 and 1 to course 3; with the comment already stored, three
        // ratings are counted.
        comment("4", 3);
        comment("3", 1);
        StudentScoreActivity scores = open(StudentScoreActivity.class, screen(StudentScoreActivity.class, "3"), R.id.score_recycler, 3);
        waitFor(() -> "3份评分".equals(text(scores, R.id.rating_number)));
        int[] bars = {R.id.student_score_rating1, R.id.student_score_rating2, R.id.student_score_rating3, R.id.student_score_rating4, R.id.student_score_rating5};
        // Three ratings spread over three levels give each level 100 / 3, shown as 33; the other
        // two levels stay 0.
        int[] shares = {33, 0, 33, 0, 33};
        for (int i = 0; i < bars.length; i++) {
            assertEquals(shares[i], ((ProgressBar) scores.findViewById(bars[i])).getProgress());
        }
        ViewGroup stars = (ViewGroup) scores.findViewById(R.id.ratingbarId);
        // The third star image is expected to be the xing1 drawable for this average.
        assertEquals(R.drawable.xing1, shadowOf(((ImageView) stars.getChildAt(2)).getDrawable()).getCreatedFromResId());
        View newest = row(list(scores, R.id.score_recycler), 0);
        // The mark-1 comment, sent last, heads the list, so rows run newest first.
        assertEquals("李人事", text(newest, R.id.name_tv));
        assertEquals("1.0分", text(newest, R.id.score_tv));
        assertEquals("陈同学", text(row(list(scores, R.id.score_recycler), 2), R.id.name_tv));
    }

    @Test
    public void aPickedRefundIsApprovedAndLeavesTheList() throws Exception {
        // Course 2 has two refund applicants.
        RefundActivity refunds = open(RefundActivity.class, screen(RefundActivity.class, "2"), R.id.refund_recycler, 2);
        ListView applicants = list(refunds, R.id.refund_recycler);
        assertEquals("孙同学", text(row(applicants, 0), R.id.refund_name));
        refunds.findViewById(R.id.textView).performClick();
        // Confirming with nobody picked shows a dialog instead.
        assertEquals("请选择退款人", text(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message)));

        View picked = row(applicants, 0);
        picked.findViewById(R.id.refund_return).performClick();
        assertEquals("1", text(refunds, R.id.num));
        // the picked row's view, drawn again for the other applicant while scrolling, shows that one unpicked
        assertFalse(((ToggleButton) applicants.getAdapter().getView(1, picked, applicants).findViewById(R.id.refund_return)).isChecked());
        refunds.findViewById(R.id.textView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.remoney_dialog_positive).performClick();
        waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        // Lets the reload after the approval finish before the rows are counted.
        settle();
        assertEquals(1, applicants.getAdapter().getCount());
        // The approved applicant leaves the list and the other remains.
        assertEquals("周同学", text(row(applicants, 0), R.id.refund_name));

        // a reload that fails keeps the rows
        server.reset();
        ((RefundActivity) refunds).onPullDownToRefresh(null);
        // After server.reset the reload ends in a started screen, which must be the login screen.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        next(LoginActivity.class);
        // The failed reload keeps the remaining row.
        assertEquals(1, applicants.getAdapter().getCount());
    }

    @Before
    public void logInTheManager() throws Exception {
        // Each test starts logged in as the manager, with the home screen's start taken off.
        login("13800000001");
        next(MainHomeActivity.class);
    }

    /** Opens the hub as the older manager home does. */
    private static CourseMngActivity hub(String courseId) throws Exception {
        CourseMngActivity hub = Robolectric.buildActivity(CourseMngActivity.class, hubIntent(courseId)).setup().get();
        // The seat count reads 0 until the hub's data arrives.
        waitFor(() -> !"0".equals(text(hub, R.id.course_mng_seat)));
        return hub;
    }

    private static Intent hubIntent(String courseId) {
        return screen(CourseMngActivity.class, courseId).putExtra("title", "课程");
    }

    private static Intent screen(Class<?> screen, String courseId) {
        // The course id goes in as a string, as the hub and its linked screens read it.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("course_id", courseId);
    }

    /** A student's comment on course 3, sent as the course's comment page sends its form. */
    private static void comment(String userId, int mark) throws Exception {
        // Sends the comment as a GET request; opening and closing the stream is enough to have it
        // stored.
        new URL(server.url() + "/newbairui/mobile/mobileShow/saveComment?courseId=3&mark0=" + mark + "&userId=" + userId).openStream().close();
    }


}
