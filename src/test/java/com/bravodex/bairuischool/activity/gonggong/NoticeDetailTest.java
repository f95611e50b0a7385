/*
 * Opens each message-detail screen with the notifyId and type extras that the message lists pass.
 * It waits until a chosen text view is filled from the server, then checks every shown field.
 * Expected dates are computed from LocalDate.now(), so they match only while the server's rows sit
 * at the same offsets from today. One case rewrites a row in the server data and reopens the
 * screen; another uses an id with no row and expects a toast.
 */
package com.bravodex.bairuischool.activity.gonggong;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;

public class NoticeDetailTest extends ServerTestBase {

    /** Starts the detail screen as the message lists do (notifyId, type) and waits for the view to fill. */
    private static <T extends Activity> T open(Class<T> screen, int notifyId, int type, int filled) throws Exception {
        // Only notifyId and type are passed; the screen reads everything else from the server for
        // the logged-in user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("notifyId", notifyId);
        intent.putExtra("type", type);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Each caller names as filled the last view that the screen sets for its case. Waiting on
        // any earlier view could read fields that are still empty.
        waitFor(() -> text(activity, filled).length() > 0);
        return activity;
    }


    @Test
    public void theClassNoticeShowsItsCourse() throws Exception {
        login("13800000004");
        // Type 0 is a class notice, and course_name_tv is the view the test waits on.
        KetangDetailActivity screen = open(KetangDetailActivity.class, 1, 0, R.id.course_name_tv);
        assertEquals("高效沟通与团队协作", text(screen, R.id.course_name_tv));
        // The course dates are the start and end joined by 至, seven and eight days after today.
        assertEquals(LocalDate.now().plusDays(7) + "至" + LocalDate.now().plusDays(8), text(screen, R.id.course_date_tv));
        assertEquals("上海", text(screen, R.id.city_tv));
        assertEquals("晴 5~12℃", text(screen, R.id.weather_tv));
        assertEquals("世纪酒店", text(screen, R.id.hotel_tv));
        assertEquals("08:30", text(screen, R.id.time_tv));
        assertEquals("培训中心3楼前台", text(screen, R.id.address_tv));
        assertEquals("上海市浦东新区世纪大道100号培训中心3楼", text(screen, R.id.class_address_tv));
        assertEquals("王经理", text(screen, R.id.jingli_name_tv));
        assertEquals("13800000001", text(screen, R.id.jingli_phone_tv));
        // The geocoding stand-in cannot reach its server.
        waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));

        // With no map app installed, tapping the map only shows a toast.
        screen.findViewById(R.id.map).performClick();
        assertEquals("请安装高德地图方可导航", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefundShowsThreePartsToManagersAndTwoToOthers() throws Exception {
        // Refund notice 1 reads differently by user and type. With type 1 the manager sees a third
        // line.
        login("13800000001");
        YiTuikuanDetailActivity manager = open(YiTuikuanDetailActivity.class, 1, 1, R.id.content2_tv);
        assertEquals("退款申请", text(manager, R.id.title_tv));
        assertEquals("学员张同学申请退款", text(manager, R.id.content_tv));
        assertEquals("课程：高效沟通与团队协作", text(manager, R.id.content1_tv));
        assertEquals("退款金额：1200元", text(manager, R.id.content2_tv));
        assertEquals(View.VISIBLE, manager.findViewById(R.id.content2_tv).getVisibility());

        login("13800000004");
        // With type 2 the student's last filled view is content1_tv, because content2_tv is set to
        // GONE rather than INVISIBLE.
        YiTuikuanDetailActivity student = open(YiTuikuanDetailActivity.class, 1, 2, R.id.content1_tv);
        assertEquals("您报名的高效沟通与团队协作退款申请未通过", text(student, R.id.content_tv));
        assertEquals("请联系课程经理王经理", text(student, R.id.content1_tv));
        assertEquals(LocalDate.now().minusDays(3) + " 10:00:00", text(student, R.id.time_tv));
        assertEquals(View.GONE, student.findViewById(R.id.content2_tv).getVisibility());
    }

    @Test
    public void spendingScheduleAndSystemMessagesShowTheirText() throws Exception {
        login("13800000003");
        // Spending message 9 is split at 于: the text before it becomes the title, and 于 with the
        // rest becomes the content.
        XiaofeiDetailActivity spending = open(XiaofeiDetailActivity.class, 9, 3, R.id.title_tv);
        assertEquals("您的学习卡企业金卡", text(spending, R.id.title_tv));
        assertEquals("于财务报表分析报名时消费1800.00元", text(spending, R.id.content_tv));
        assertEquals(LocalDate.now().minusDays(40) + " 15:20:00", text(spending, R.id.time_tv));
        // a message without 于, then one that is gone
        server.db().find("notifies", "id", 9).put("content", "您的学习卡企业金卡已续期");
        // After the row is rewritten without 于, reopening sends the whole text to the title and
        // leaves the content empty.
        XiaofeiDetailActivity renewed = open(XiaofeiDetailActivity.class, 9, 3, R.id.title_tv);
        assertEquals("您的学习卡企业金卡已续期", text(renewed, R.id.title_tv));
        assertEquals("", text(renewed, R.id.content_tv));
        // An id with no row leads to a toast rather than filled views, so the screen is built
        // directly instead of through open, which would wait for text.
        Intent gone = new Intent(RuntimeEnvironment.getApplication(), XiaofeiDetailActivity.class).putExtra("notifyId", 99).putExtra("type", 3);
        Robolectric.buildActivity(XiaofeiDetailActivity.class, gone).setup();
        waitFor(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()));

        login("13800000004");
        // Schedule messages (type 4) and system messages (type 5) are opened for a different user
        // after a second login.
        RichengDetailActivity schedule = open(RichengDetailActivity.class, 2, 4, R.id.title_tv);
        assertEquals("高效沟通与团队协作将在一周后开课，请提前安排好工作", text(schedule, R.id.title_tv));
        SysDetailActivity system = open(SysDetailActivity.class, 4, 5, R.id.title_tv);
        assertEquals("系统通知", text(system, R.id.title_tv));
        assertEquals("消息中心上线：课堂、退款、消费和系统消息都可以在这里查看", text(system, R.id.content_tv));
    }
}
