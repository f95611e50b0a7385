/*
 * Robolectric tests of MainHomeActivity's home and course tabs for each role: banners and their
 * turning, the tiles each role sees, the QR scan that enrols or signs in, and the first-login
 * guide. Each test goes through home(), which clears the stored user, logs in and builds the home
 * from the intent the login screen started, keeping controller and activity in fields the helpers
 * read. scan() feeds CaptureActivity a frame drawn from EncodingHandler's own QR bitmap and hands
 * the scanner's result back to the home. The tests then read the server's database to see what
 * each scan changed.
 */
package com.bravodex.bairuischool.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blog.www.guideview.Component;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.ServerTestBase;
import com.bravodex.bairuischool.activity.MainHomeActivity;
import com.bravodex.bairuischool.activity.NewsActivity;
import com.bravodex.bairuischool.activity.SystemListNewActivity;
import com.bravodex.bairuischool.activity.gonggong.BannerActivity;
import com.bravodex.bairuischool.activity.gonggong.KechengDetailActivity;
import com.bravodex.bairuischool.activity.manager.MFutureStartListActivity;
import com.bravodex.bairuischool.activity.manager.MKetangPicListActivity;
import com.bravodex.bairuischool.activity.manager.MPingfenAccountListActivity;
import com.bravodex.bairuischool.activity.manager.MQiandaoListActivity;
import com.bravodex.bairuischool.activity.manager.MTongzhiListActivity;
import com.bravodex.bairuischool.activity.manager.MTuikuanListActivity;
import com.bravodex.bairuischool.activity.shouye.DaipingjiaListActivity;
import com.bravodex.bairuischool.activity.shouye.DownListActivity;
import com.bravodex.bairuischool.activity.shouye.FutureStartListActivity;
import com.bravodex.bairuischool.activity.shouye.TuikuanListActivity;
import com.bravodex.bairuischool.activity.trainer.DownloadListActivity;
import com.bravodex.bairuischool.activity.trainer.JiangStartListActivity;
import com.bravodex.bairuischool.activity.trainer.KetangPicListActivity;
import com.bravodex.bairuischool.activity.trainer.PeopleAccountListActivity;
import com.bravodex.bairuischool.activity.trainer.PeopleAccountListActivity1;
import com.bravodex.bairuischool.activity.trainer.TRTuikuanListActivity;
import com.bravodex.bairuischool.activity.trainer.YipingjiaListActivity;
import com.bravodex.bairuischool.component.*;
import com.bravodex.bairuischool.imageindicator.ImageIndicatorView;
import com.bravodex.bairuischool.lib_zxing.activity.CaptureActivity;
import com.bravodex.bairuischool.lib_zxing.encoding.EncodingHandler;
import com.bravodex.bairuischool.share.Util;
import com.bravodex.server.Db;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeNewFragmentTest extends ServerTestBase {
    /**
     * Replaced by each call to home(), so after a later login the helpers act on the newest home.
     */
    private ActivityController<MainHomeActivity> controller;
    private MainHomeActivity home;

    /** Logs in from the login screen and returns the home tab of the MainHomeActivity it opens. */
    private Fragment home(String phone) throws Exception {
        // Clearing the stored user lets one test log in again as another role after an earlier
        // home().
        KApplication.getInstance().setUserInfo(null);
        login(phone);
        // The next started intent must be the login screen's launch of the home; anything queued
        // ahead of it would be built instead.
        controller = Robolectric.buildActivity(MainHomeActivity.class, started()).setup();
        home = controller.get();
        waitFor(() -> true);
        // tab0 is the tag under which the home adds its first tab fragment.
        return home.getSupportFragmentManager().findFragmentByTag("tab0");
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The tap's screen must be the next queued launch; an earlier leftover intent would make the
     * class comparison fail.
     */
    private static void assertOpens(Fragment f, int id, Class<?> screen) {
        f.getView().findViewById(id).performClick();
        assertEquals(screen.getName(), started().getComponent().getClassName());
    }

    @Test
    public void theBannersComeFromTheServerTurnAndOpenWhatTheyShow() throws Exception {
        Fragment f = home("13800000005");
        ImageIndicatorView banner = (ImageIndicatorView) f.getView().findViewById(R.id.indicate_view);
        // All three banners from the server must be in the indicator before its pages are read.
        waitFor(() -> banner.getTotalCount() == 3);
        List<ImageView> pages = ReflectionHelpers.getField(banner, "viewList");
        // The first page is waited on until a pixel has the expected colour, so its image has
        // arrived before the timed turn below.
        waitFor(() -> pages.get(0).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) pages.get(0).getDrawable()).getBitmap().getPixel(5, 5) == 0xFF2E7D32);
        // Three seconds of main-looper time move the banner by one turn, from index 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, banner.getCurrentIndex());

        pages.get(0).performClick();
        Intent course = started();
        assertEquals(KechengDetailActivity.class.getName(), course.getComponent().getClassName());
        // The first banner points at a course, the second at news of course 1, and the third at a
        // web page whose url is built on the server's own base address.
        assertEquals(Arrays.asList(1, 3, 1, 0), Arrays.asList(course.getIntExtra("courseId", -1),
                course.getIntExtra("from", -1), course.getIntExtra("type", -1), course.getIntExtra("isFuture", -1)));
        pages.get(1).performClick();
        Intent news = started();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(1, news.getIntExtra("course_id", -1));
        pages.get(2).performClick();
        Intent web = started();
        assertEquals(BannerActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "/app/mobile/mobileShow/coursePlan", web.getStringExtra("url"));

        home.findViewById(R.id.tab_course).performClick();
        waitFor(() -> true);
        // tab1 is the course tab fragment added once the course tab is tapped.
        Fragment courses = home.getSupportFragmentManager().findFragmentByTag("tab1");
        ImageIndicatorView catalogue = (ImageIndicatorView) courses.getView().findViewById(R.id.newindicate_view);
        waitFor(() -> catalogue.getTotalCount() == 2);
        searchTwiceAndTurnOnce(courses, catalogue);
        // leaving the home stops both banners
        List<Integer> shown = Arrays.asList(banner.getCurrentIndex(), catalogue.getCurrentIndex());
        // Indexes are recorded before the home is destroyed and compared after another three
        // seconds; any loop still running would have moved one of them.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, Arrays.asList(banner.getCurrentIndex(), catalogue.getCurrentIndex()));
    }

    /**
     * Searches twice, both list replies answered before either is handled, so that each reloads the
     * banner with both loads in flight; then the banner lists its two banners once and turns on one loop.
     */
    private static void searchTwiceAndTurnOnce(Fragment courses, ImageIndicatorView banner) throws Exception {
        // Settling first leaves no earlier reply pending when the two searches start.
        settle();
        courses.getView().findViewById(R.id.search_iv).performClick();
        courses.getView().findViewById(R.id.search_iv).performClick();
        // The pause gives both requests time to reach the server; the loop then waits until
        // quietFor() reaches 400, so both replies have gone out before settle handles them
        // together.
        Thread.sleep(100);
        while (server.quietFor() < 400) {
            Thread.sleep(10);
        }
        settle();
        // Two banners, not four, means the second load replaced the first's list rather than
        // adding to it.
        assertEquals(2, ((List<?>) ReflectionHelpers.getField(courses, "topNewsList")).size());
        // One turn in three seconds gives (current + 1) % 2, so from 0 the expected index is 1;
        // two running loops would turn it twice and land back where it started.
        int turned = (banner.getCurrentIndex() + 1) % 2;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(turned, banner.getCurrentIndex());
    }

    @Test
    public void theOlderCourseTabKeepsOneBannerLoopWhenTwoLoadsCross() throws Exception {
        home("13800000005");
        MyCourseFragment courses = new MyCourseFragment();
        // commitNow attaches the fragment at once, so its view exists on the next line.
        home.getSupportFragmentManager().beginTransaction().add(R.id.main_content, courses).commitNow();
        ImageIndicatorView banner = (ImageIndicatorView) courses.getView().findViewById(R.id.indicate_view);
        waitFor(() -> banner.getTotalCount() == 2);
        searchTwiceAndTurnOnce(courses, banner);
    }

    @Test
    public void eachTileOpensItsListScreen() throws Exception {
        Fragment f = home("13800000005");
        // The first account gets the student tiles, each opening a list screen of the shouye
        // package.
        assertOpens(f, R.id.notice_iv, SystemListNewActivity.class);
        assertOpens(f, R.id.start_ll, FutureStartListActivity.class);
        assertOpens(f, R.id.daipingjia_ll, DaipingjiaListActivity.class);
        assertOpens(f, R.id.download_ll, DownListActivity.class);
        assertOpens(f, R.id.learn_ll, com.bravodex.bairuischool.activity.shouye.XuexikaListActivity.class);
        assertOpens(f, R.id.money_ll, TuikuanListActivity.class);
        // a student of a trainer's company has no study card or refund tiles
        f = home("13800000004");
        assertEquals(View.GONE, f.getView().findViewById(R.id.learn_ll).getVisibility());
        assertEquals(View.GONE, f.getView().findViewById(R.id.money_ll).getVisibility());

        // This account gets the trainer tiles, including the sign-in summary, class photos and the
        // trainer's own study card and refund screens.
        f = home("13800000003");
        assertOpens(f, R.id.ll_qiandao, PeopleAccountListActivity1.class);
        assertOpens(f, R.id.start_ll, JiangStartListActivity.class);
        assertOpens(f, R.id.daipingjia_ll, DaipingjiaListActivity.class);
        assertOpens(f, R.id.kanpingjia_ll, YipingjiaListActivity.class);
        assertOpens(f, R.id.download_ll, DownloadListActivity.class);
        assertOpens(f, R.id.people_ll, PeopleAccountListActivity.class);
        assertOpens(f, R.id.picture_ll, KetangPicListActivity.class);
        assertOpens(f, R.id.learn_ll, com.bravodex.bairuischool.activity.trainer.XuexikaListActivity.class);
        assertOpens(f, R.id.money_ll, TRTuikuanListActivity.class);

        // This account gets the manager tiles, whose screens carry the M prefix.
        f = home("13800000001");
        assertOpens(f, R.id.start_ll, MFutureStartListActivity.class);
        assertOpens(f, R.id.pingfen1_ll, MPingfenAccountListActivity.class);
        assertOpens(f, R.id.picture_ll, MKetangPicListActivity.class);
        assertOpens(f, R.id.fatongzhi_ll, MTongzhiListActivity.class);
        assertOpens(f, R.id.people_ll, MQiandaoListActivity.class);
        assertOpens(f, R.id.money_ll, MTuikuanListActivity.class);
    }

    /**
     * Taps the scan icon (camera allowed), lets the scanner read the QR code of the text as
     * EncodingHandler draws it, hands its result back to the home and returns the toast shown.
     */
    private String scan(Fragment f, String code) throws Exception {
        // The camera permission is granted first so the scan icon starts CaptureActivity for a
        // result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        f.getView().findViewById(R.id.saosao_iv).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        Bitmap qr = EncodingHandler.createQRCode(code, 200);
        // The frame is one brightness byte per pixel, row by row: index i maps to x = i % 200 and
        // y = i / 200, so i = 401 is pixel (1, 2); the QR bitmap's red channel gives that
        // brightness.
        byte[] frame = new byte[200 * 200];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) Color.red(qr.getPixel(i % 200, i / 200));
        }
        // handleFrame is reached by reflection with the frame and its width and height of 200.
        ReflectionHelpers.callInstanceMethod(scanner, "handleFrame", ClassParameter.from(byte[].class, frame),
                ClassParameter.from(int.class, 200), ClassParameter.from(int.class, 200));
        // Emptying the toasts means the wait below only sees toasts shown after the result is
        // handed back.
        ShadowToast.reset();
        // Delivers the scanner's result code and intent to the home as the answer to the original
        // request.
        shadowOf(home).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // the manager's home shows the scanned text first
        waitFor(() -> ShadowToast.getLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(code));
        return ShadowToast.getTextOfLatestToast();
    }

    private static Map<String, Object> enrolment(String courseId, String userId) {
        // Returns the first enrolment row with both ids, or null; Db.str reads each field as text,
        // so ids compare as strings.
        for (Map<String, Object> e : server.db().rows("enrolments")) {
            if (Db.str(e, "course_id").equals(courseId) && Db.str(e, "user_id").equals(userId)) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void aTrainersCodeEnrolsTheScanningStudentAndTheCourseCodeSignsThemIn() throws Exception {
        Fragment f = home("13800000005");
        // A code of course and trainer enrols: "1,3" enrols user 5 in course 1 with hrd_id 3,
        // while the bare "1" then signs that enrolment in.
        assertEquals("报名成功", scan(f, "1,3"));
        assertEquals("3", Db.str(enrolment("1", "5"), "hrd_id"));
        assertEquals("签到成功", scan(f, "1"));
        assertEquals(true, enrolment("1", "5").get("is_sign"));
        List<String> titles = new ArrayList<>();
        // The last two notices of user 5 must be the enrolment and the sign-in, in that order.
        for (Map<String, Object> m : server.db().where("notifies", m -> Db.str(m, "user_id").equals("5"))) {
            titles.add(Db.str(m, "title"));
        }
        assertEquals(Arrays.asList("报名成功", "签到成功"), titles.subList(titles.size() - 2, titles.size()));
    }

    @Test
    public void whichCodeEnrolsAndWhichSignsIn() throws Exception {
        Fragment f = home("13800000005");
        // Enrolling twice, or signing in to a course the user has not joined, each gives its own
        // refusal toast.
        assertEquals("已报名该课程，请勿重复报名", scan(f, "2,3"));
        assertEquals("您未报名该课程，不能签到", scan(f, "5"));
        assertEquals("报名成功", scan(f, "6,3,series"));
        // Signing in with course 7 is checked on the enrolment in course 6 made by the code
        // before.
        assertEquals("签到成功", scan(f, "7"));
        assertEquals(true, enrolment("6", "5").get("is_sign"));
        // a code that ends in its comma has an empty second field
        assertEquals("报名成功", scan(f, "4,"));
        // A first field that is not a course id gets the missing-course toast.
        assertEquals("课程不存在", scan(f, "series,"));
        // the trainer's and the manager's homes enrol and sign in the same way
        f = home("13800000003");
        assertEquals("报名成功", scan(f, "5,3"));
        assertEquals("报名成功", scan(f, "2,"));
        f = home("13800000001");
        assertTrue(scan(f, "4").startsWith("您未报名"));
        assertEquals("报名成功", scan(f, "1,"));
        // the scanner closed without a code
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        f.getView().findViewById(R.id.saosao_iv).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        // Cancelling the scanner hands the home a result without a code, which it answers with the
        // parse-failure toast.
        scanner.findViewById(R.id.capture_cancel).performClick();
        shadowOf(home).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
    }

    /** Logs in, opens the home and taps through the guide laid over it; returns the tips it showed. */
    private List<String> guideTips(String phone) throws Exception {
        home(phone);
        View decor = home.getWindow().getDecorView();
        List<String> tips = new ArrayList<>();
        // Each guide step shows one guide_tip_text; the loop reads it, climbs to the child of the
        // decor view holding it and taps that to move on, ending once no tip is found.
        for (View tip; (tip = decor.findViewById(R.id.guide_tip_text)) != null; ) {
            tips.add(((TextView) tip).getText().toString());
            View mask = tip;
            while (mask.getParent() != decor) {
                mask = (View) mask.getParent();
            }
            mask.performClick();
        }
        return tips;
    }

    /** The guide shown on logging in as phone has the tips of these steps, in this order. */
    private void assertGuide(String phone, Component... steps) throws Exception {
        List<String> shown = guideTips(phone);
        List<String> tips = new ArrayList<>();
        for (Component step : steps) {
            // Expected tips come from each step's own inflated view, so the test compares against
            // the steps' text rather than a copy of it.
            tips.add(((TextView) step.getView(home.getLayoutInflater()).findViewById(R.id.guide_tip_text)).getText().toString());
        }
        assertEquals(tips, shown);
    }

    @Test
    public void theGuideWalksEachRolesTilesOnTheFirstLoginOnly() throws Exception {
        Util.list.clear(); // as in a new install: nobody has seen the guide
        assertGuide("13800000005", new MutiComponent2(), new MutiComponent3(), new MutiComponent4(), new MutiComponent5());
        // Logging in again as the same account shows no guide, so no tips are expected.
        assertGuide("13800000005");
        assertGuide("13800000004", new MutiComponent2(), new MutiComponent3(), new MutiComponent4());
        assertGuide("13800000003", new MutiComponent11(), new MutiComponent12(), new MutiComponent13());
        assertGuide("13800000001", new MutiComponent6(), new MutiComponent7(), new MutiComponent8(), new MutiComponent9());
        // A trainer who has already seen the guide gets none, even after other roles logged in
        // meanwhile.
        assertGuide("13800000003");
    }
}
