/*
 * Walks the trainer's enrolment screens starting from the course list. Tapping a row starts a
 * screen whose class is read back from the started intent and then built from it. Each test checks
 * what that screen shows and decodes the QR image pixel by pixel with ZXing. It also drives the
 * payment dialog: pick a card in the spinner or choose cash, confirm, then read the answer dialog.
 * Payments and added students are saved on the server, so later checks depend on the list
 * reloading, either by itself after an answer or through a forced pull-down.
 */
package com.bravodex.bairuischool.activity.gonggong;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.ServerTestBase;
import com.bravodex.bairuischool.activity.KBaseActivity;
import com.bravodex.bairuischool.activity.trainer.PeopleAccountListActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trainer's enrolment screens, opened from the course list of the "授课人账户" tile: the
 * course, its enrolment QR code, its students, adding a student and paying for the picked ones.
 */
public class RenyuanDetailTest extends ServerTestBase {

    @Before
    public void logIn() throws Exception {
        login("13800000003");
        // Clears any starts left queued by login, so that open reads exactly the start that the
        // row tap makes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Opens the enrolment screen of the course list's row as the list does. */
    @SuppressWarnings("unchecked")
    private static KBaseActivity open(int row) throws Exception {
        // A fresh course list is built for every call; no screen is shared between calls.
        PeopleAccountListActivity courses = Robolectric.buildActivity(PeopleAccountListActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) courses.findViewById(R.id.notice_recycler)).getRefreshableView();
        // All four courses must be loaded before the tap so that each index means a fixed course.
        // In these tests row 0 is a single course and row 2 is a series.
        waitFor(() -> list.getAdapter().getCount() == 4);
        row(list, row).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started class depends on the row (a series opens a different activity), so it is
        // loaded by name; the cast to Class<KBaseActivity> is the unchecked one.
        return Robolectric.buildActivity((Class<KBaseActivity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    private static ListView students(Activity screen) {
        // Course screens and series screens both keep their students in refund_recycler.
        return ((PullToRefreshListView) screen.findViewById(R.id.refund_recycler)).getRefreshableView();
    }

    private static List<String> names(ListView list, int n) throws Exception {
        // Waits for exactly n rows, so names are never read from a list that is still loading or
        // was loaded earlier.
        waitFor(() -> list.getAdapter().getCount() == n);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.refund_name)).getText().toString());
        }
        return names;
    }


    private static String qrCode(Activity screen) throws Exception {
        // The image must be a BitmapDrawable. getPixels copies ARGB ints row by row with a stride
        // equal to the width, which is the layout RGBLuminanceSource takes.
        Bitmap b = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.course_img)).getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // HybridBinarizer turns luminance into black and white, and MultiFormatReader tries every
        // format it supports. decode throws if it finds no code, which fails the test.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
    }

    /** Taps 付款, picks the card at the spinner position (or cash if -1), confirms; returns the dialog that answers. */
    private static Dialog pay(Activity screen, int card) throws Exception {
        screen.findViewById(R.id.textView).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        Spinner spinner = (Spinner) choice.findViewById(R.id.spinner);
        // The spinner's entries arrive from the server after the dialog shows, so the test waits
        // for all three before choosing.
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 3);
        if (card < 0) {
            // Cash is a separate view, not a spinner entry, so passing card -1 leaves the spinner
            // untouched.
            choice.findViewById(R.id.xianjin_select_iv).performClick();
        } else {
            spinner.setSelection(card);
            waitFor(() -> true);
        }
        choice.findViewById(R.id.baocun).performClick();
        // The answer comes in a new dialog, so the test waits until the latest dialog is no longer
        // the choice dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != choice);
        return ShadowDialog.getLatestDialog();
    }

    /** Pulls the student list down and waits until the row shows paid (or not). */
    private static void assertPaid(KBaseActivity screen, int row, boolean paid) throws Exception {
        // Calls the screen's refresh handler directly with a null view instead of making a pull
        // gesture.
        screen.onPullDownToRefresh(null);
        // A paid row shows an_iv as VISIBLE and an unpaid row as INVISIBLE, not GONE.
        waitFor(() -> row(students(screen), row).findViewById(R.id.an_iv).getVisibility() == (paid ? View.VISIBLE : View.INVISIBLE));
    }

    @Test
    public void aCourseShowsItsCodeAndStudentsAndPaysForThemByCard() throws Exception {
        KBaseActivity screen = open(0);
        assertEquals("高效沟通与团队协作", text(screen, R.id.course_title));
        // The code text starts with the course id 1; the series code below adds a third field.
        assertEquals("1,3", qrCode(screen));
        screen.findViewById(R.id.course_img).performClick();
        // Permissions are granted after the enlarge dialog opens and before its save button is
        // pressed, so the save can write the image.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowDialog.getLatestDialog().findViewById(R.id.enlarge_dialog_positive).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("张同学", "刘同学", "李人事"), names(students(screen), 3));
        // num counts picked students. Here only the second row starts picked, and that is the row
        // the payment below marks paid.
        assertEquals("1", text(screen, R.id.num));

        // Spinner position 0 is a card with enough balance; it pays 1200.00 for the one picked
        // student.
        Dialog answer = pay(screen, 0);
        assertEquals("支付成功", text(answer, R.id.first_tv));
        assertEquals("余额18800.00元,本次支付1200.00元", text(answer, R.id.second_tv));
        // the list reloads once the payment is answered
        waitFor(() -> row(students(screen), 1).findViewById(R.id.an_iv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aSeriesShowsItsClassesAndStudentsAndPaysInCash() throws Exception {
        KBaseActivity screen = open(2);
        // A series code adds a third field, series, after the series id and the same second field.
        assertEquals("6,3,series", qrCode(screen));
        // course_num fills in from a separate load, so the test waits for it before reading the
        // class list.
        waitFor(() -> text(screen, R.id.course_num).equals("2"));
        ListView classes = ((PullToRefreshListView) screen.findViewById(R.id.recycler)).getRefreshableView();
        assertEquals("新任经理系列课：角色转变", ((TextView) row(classes, 0).findViewById(R.id.title_tv)).getText().toString());
        assertEquals(Arrays.asList("张同学"), names(students(screen), 1));
        // the series list reports its picks as "id-1" / "id-0": unpick the student and pick again
        View toggle = row(students(screen), 0).findViewById(R.id.refund_return);
        // Each tap flips the pick. The row is fetched again after the click because only a fresh
        // bind shows the new state.
        toggle.performClick();
        // drawn again, the row shows the student unpicked
        assertFalse(((ToggleButton) row(students(screen), 0).findViewById(R.id.refund_return)).isChecked());
        toggle.performClick();

        // A cash payment answers with the head count and the total to pay, not with a card
        // balance.
        Dialog answer = pay(screen, -1);
        assertEquals("支付成功", text(answer, R.id.first_tv));
        assertEquals("共1名学员，需现金支付5000.00元", text(answer, R.id.second_tv));
        waitFor(() -> row(students(screen), 0).findViewById(R.id.an_iv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anAddedStudentShowsInTheListAndOnlyPickedStudentsArePaid() throws Exception {
        KBaseActivity screen = open(0);
        names(students(screen), 3);
        // The add form checks the name first, then the phone format, before anything is sent: a
        // 7-digit phone is refused and an 11-digit one is accepted.
        screen.findViewById(R.id.add_xueyuan).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.iv_add).performClick();
        assertEquals("请输入学员姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.add_name)).setText("王同学");
        ((EditText) form.findViewById(R.id.add_phone)).setText("1380000");
        form.findViewById(R.id.iv_add).performClick();
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.add_phone)).setText("13912345678");
        form.findViewById(R.id.iv_add).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != form);
        assertEquals("学员添加成功，成功报名后", text(ShadowDialog.getLatestDialog(), R.id.first_tv));
        // Confirming the success dialog reloads the list, which now has four rows; num then reads
        // 2 picked students.
        ShadowDialog.getLatestDialog().findViewById(R.id.baocun).performClick();
        assertEquals(Arrays.asList("张同学", "刘同学", "李人事", "王同学"), names(students(screen), 4));
        waitFor(() -> text(screen, R.id.num).equals("2"));

        // 刘同学 is dropped: one person-time of the person-time card pays for 王同学 alone.
        row(students(screen), 1).findViewById(R.id.refund_return).performClick();
        // a new bind shows the row as dropped, as the count says
        assertFalse(((ToggleButton) row(students(screen), 1).findViewById(R.id.refund_return)).isChecked());
        assertEquals("1", text(screen, R.id.num));
        // Spinner position 1 is a person-time card, so the answer counts person-times left and
        // spent instead of money.
        assertEquals("剩余4人次,本次支付1人次", text(pay(screen, 1), R.id.second_tv));
        // Each assertPaid forces a reload; row 3 (the added student) ends up paid, and row 1 (the
        // dropped student) stays unpaid.
        assertPaid(screen, 3, true);
        assertPaid(screen, 1, false);
    }

    @Test
    public void aCardWithoutEnoughLeftIsRefusedAndAPaymentNeedsAStudent() throws Exception {
        KBaseActivity screen = open(0);
        names(students(screen), 3);
        // Position 2 is a card whose 500.00 balance is below the 1200.00 due, so the payment fails
        // and no row turns paid.
        Dialog answer = pay(screen, 2);
        assertEquals("支付失败", text(answer, R.id.first_tv));
        assertEquals("企业体验卡余额500.00元，本次需支付1200.00元", text(answer, R.id.second_tv));
        assertPaid(screen, 1, false);

        // Unpicking the only picked student leaves none picked. The pay button then opens a
        // message dialog instead of the card choice.
        row(students(screen), 1).findViewById(R.id.refund_return).performClick();
        screen.findViewById(R.id.textView).performClick();
        assertEquals("请选择学员", text(ShadowDialog.getLatestDialog(), R.id.custom_dialog_message));
    }
}
