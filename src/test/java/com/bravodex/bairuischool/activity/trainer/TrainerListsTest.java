/*
 * Robolectric tests that log in before each test as the account whose home shows the trainer
 * tiles, open each trainer list screen, and check the rows each list shows and the intent a tapped
 * row starts. Two-tab screens are read through their pager's two fragments, with the company tab
 * first and the trainer's own tab second. Started intents are popped from the application's queue
 * of started activities, which logIn empties so a test only sees launches its own taps cause.
 * Detail screens are then built from those intents to check what they load.
 */
package com.bravodex.bairuischool.activity.trainer;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.ServerTestBase;
import com.bravodex.bairuischool.activity.KBaseFragment;
import com.bravodex.bairuischool.activity.QiandaoActivity;
import com.bravodex.bairuischool.activity.gonggong.DownloadDetailActivity;
import com.bravodex.bairuischool.activity.gonggong.KechengDetailActivity;
import com.bravodex.bairuischool.activity.gonggong.TuikuanDetailActivity;
import com.bravodex.bairuischool.activity.gonggong.XuexikaDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The trainer's list screens opened from the home tiles, filled from the trainer's company. */
public class TrainerListsTest extends ServerTestBase {

    @Before
    public void logIn() throws Exception {
        login("13800000003");
        // Drops the intents queued during login, so the first started() in a test returns the
        // first screen the test itself opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so successive calls give
     * successive launches in order, and null once none is left.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The list of a screen or of a tab's fragment. */
    private static ListView list(View root) {
        // Activity layouts and tab fragment layouts share this id for their pull-to-refresh list,
        // so one lookup serves either root; the adapter lives on the inner ListView.
        return ((PullToRefreshListView) root.findViewById(R.id.notice_recycler)).getRefreshableView();
    }

    /** The text of the view id in each row, once the list holds n rows. */
    private static List<String> texts(ListView list, int id, int n) throws Exception {
        // The count must equal n, not merely reach it, so a list that loads more rows than
        // expected never satisfies the wait.
        waitFor(() -> list.getAdapter().getCount() == n);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Each row must hold the id as a TextView, or the cast throws.
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The view of the pager's tab (0 公司, 1 个人). */
    private static View tab(FragmentActivity activity, int page) throws Exception {
        // Reading by index only after both tab fragments exist keeps index 0 and 1 on the two tabs
        // rather than on whichever fragment was added first.
        waitFor(() -> activity.getSupportFragmentManager().getFragments().size() == 2);
        return activity.getSupportFragmentManager().getFragments().get(page).getView();
    }

    private static <T extends Activity> T open(Class<T> screen) throws Exception {
        // setup() takes the activity through create, start, resume and visible before the wait.
        T activity = Robolectric.buildActivity(screen).setup().get();
        waitFor(() -> true);
        return activity;
    }

    @Test
    public void upcomingCoursesOfTheCompanyAndOfTheTrainerOpenTheirDetail() throws Exception {
        JiangStartListActivity screen = open(JiangStartListActivity.class);
        ListView company = list(tab(screen, 0));
        assertEquals(Arrays.asList("高效沟通与团队协作", "新任经理系列课"), texts(company, R.id.tv_title, 2));
        // The trainer's own tab lists only one of the two company courses.
        assertEquals(Arrays.asList("高效沟通与团队协作"), texts(list(tab(screen, 1)), R.id.tv_title, 1));

        row(company, 0).performClick();
        Intent detail = started();
        assertEquals(KechengDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A default of -1 tells a missing extra apart from a passed 0: the first company row
        // passes course 1 and zero for from, type and isFuture.
        assertEquals(Arrays.asList(1, 0, 0, 0), Arrays.asList(detail.getIntExtra("courseId", -1),
                detail.getIntExtra("from", -1), detail.getIntExtra("type", -1), detail.getIntExtra("isFuture", -1)));
    }

    @Test
    public void studyCardTabsShowTheCompanysAndTheTrainersCardsAndTheirSpending() throws Exception {
        XuexikaListActivity screen = open(XuexikaListActivity.class);
        ListView company = list(tab(screen, 0));
        assertEquals(Arrays.asList("企业金卡", "企业人次卡", "企业体验卡"), texts(company, R.id.type_tv, 3));
        assertEquals(Arrays.asList("余额:20000.0元", "剩余人次:5.0人次", "余额:500.0元"), texts(company, R.id.num_tv, 3));
        assertEquals(Arrays.asList("个人银卡"), texts(list(tab(screen, 1)), R.id.type_tv, 1));

        row(company, 0).performClick();
        Intent intent = started();
        assertEquals(XuexikaDetailActivity.class.getName(), intent.getComponent().getClassName());
        // type1 is 1 for a card tapped on the company tab and, as checked next, 0 for one on the
        // personal tab.
        assertEquals(1, intent.getIntExtra("type1", -1));
        row(list(tab(screen, 1)), 0).performClick();
        assertEquals(0, started().getIntExtra("type1", -1));
        // Built from the first company card's intent, so its balance line matches that row and its
        // records are that card's spending.
        XuexikaDetailActivity detail = Robolectric.buildActivity(XuexikaDetailActivity.class, intent).setup().get();
        assertEquals("余额:20000.0元", ((TextView) detail.findViewById(R.id.num_tv)).getText().toString());
        ListView records = ((PullToRefreshListView) detail.findViewById(R.id.notice_recycler)).getRefreshableView();
        assertEquals(Arrays.asList("财务报表分析 报名", "充值"), texts(records, R.id.title_tv, 2));
    }

    @Test
    public void leavingTabsBeforeAFailedReloadAnswersShowsNoDialog() throws Exception {
        // Both two-tab screens are set up together so each has its reloads in flight before either
        // is torn down.
        List<ActivityController<? extends FragmentActivity>> screens = Arrays.asList(
                Robolectric.buildActivity(TRTuikuanListActivity.class).setup(), Robolectric.buildActivity(XuexikaListActivity.class).setup());
        for (ActivityController<? extends FragmentActivity> screen : screens) {
            // Only the wait for both fragments is needed here; the returned view is ignored.
            tab(screen.get(), 1);
        }
        settle();
        server.reset(); // the login expires, so each reload fails
        for (ActivityController<? extends FragmentActivity> screen : screens) {
            for (Fragment tab : screen.get().getSupportFragmentManager().getFragments()) {
                ((KBaseFragment) tab).onPullDownToRefresh(null);
            }
            // The screen is destroyed right after its tabs' reloads are sent, so each failed reply
            // arrives once its screen is gone; settle lets those replies be handled and the check
            // below expects no dialog from any of them.
            screen.pause().stop().destroy();
        }
        settle();
        assertNull(dialogMessage());
    }

    @Test
    public void courseFilesOfEndedCoursesOpenTheirDetailWithTheDriveAddress() throws Exception {
        DownloadListActivity screen = open(DownloadListActivity.class);
        ListView company = list(tab(screen, 0));
        assertEquals(Arrays.asList("财务报表分析", "领导力提升"), texts(company, R.id.tv_title, 2));

        row(company, 0).performClick();
        Intent intent = started();
        // The first ended course on the company tab passes course id 3.
        assertEquals(3, intent.getIntExtra("courseId", -1));
        DownloadDetailActivity detail = Robolectric.buildActivity(DownloadDetailActivity.class, intent).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.course_title);
        // The detail fills its title from the loaded course, so the download tap waits until that
        // course is shown.
        waitFor(() -> title.getText().toString().equals("财务报表分析"));
        detail.findViewById(R.id.download_btn).performClick();
        // The dialog opened by the download button shows the drive address the server holds for
        // course 3.
        assertEquals("https://pan.example.com/s/finance-3",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.url_tv)).getText().toString());
    }

    @Test
    public void signInSummaryCountsTheCompanysStudentsOfTheCourse() throws Exception {
        PeopleAccountListActivity1 screen = open(PeopleAccountListActivity1.class);
        // This screen has no tabs, so its list is found from the window's decor view.
        ListView courses = list(screen.getWindow().getDecorView());
        assertEquals(Arrays.asList("高效沟通与团队协作", "财务报表分析", "领导力提升"), texts(courses, R.id.tv_title, 3));
        // the first course's view (4.5 stars), drawn again for the next (4.8, not a listed rating) while scrolling
        View next = courses.getAdapter().getView(1, row(courses, 0), courses);
        // Passing row 0's view as convertView for position 1 mimics scroll reuse; the check is
        // that the first star of the rebound view reads xing1 and keeps nothing of the earlier
        // rating.
        assertEquals(R.drawable.xing1, shadowOf(((ImageView) next.findViewById(R.id.iv_1)).getDrawable()).getCreatedFromResId());

        row(courses, 1).performClick();
        // The sign-in screen is built from the intent started by tapping the second course.
        QiandaoActivity sign = Robolectric.buildActivity(QiandaoActivity.class, started()).setup().get();
        TextView enrolled = (TextView) sign.findViewById(R.id.tv_bm_num);
        // Only the enrolled count is waited for; reading the other two counts straight after
        // relies on all three being filled by the same load.
        waitFor(() -> enrolled.getText().toString().equals("2"));
        assertEquals("2", ((TextView) sign.findViewById(R.id.tv_yq_num)).getText().toString());
        assertEquals("0", ((TextView) sign.findViewById(R.id.tv_wqd_num)).getText().toString());
        RecyclerView.Adapter adapter = ((RecyclerView) sign.findViewById(R.id.rv_list)).getAdapter();
        // Creating and binding a holder by hand checks the adapter's first row without depending
        // on the RecyclerView having laid it out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) sign.findViewById(R.id.rv_list), 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals("张同学", ((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("已签到", ((TextView) holder.itemView.findViewById(R.id.tv_qiandao)).getText().toString());
        // The bound row must fill the width of the list.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, holder.itemView.getLayoutParams().width);
    }

    @Test
    public void classPhotosOfThePaidCoursesAreShownReadOnly() throws Exception {
        KetangPicListActivity screen = open(KetangPicListActivity.class);
        ListView courses = list(screen.getWindow().getDecorView());
        assertEquals(Arrays.asList("高效沟通与团队协作", "财务报表分析", "领导力提升"), texts(courses, R.id.course_name, 3));

        row(courses, 1).performClick();
        Intent intent = started();
        // Photos opened from this list get comeFrom 1.
        assertEquals(1, intent.getIntExtra("comeFrom", -1));
        ClassPicListActivity photos = Robolectric.buildActivity(ClassPicListActivity.class, intent).setup().get();
        ListView pictures = (ListView) photos.findViewById(R.id.listview);
        waitFor(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 2);
        // Opened this way, the upload icon stays invisible, so the photos cannot be added to.
        assertEquals(View.INVISIBLE, photos.findViewById(R.id.upload_iv).getVisibility());
    }

    @Test
    public void commentedCoursesOpenTheirDetailFromTheCommentedList() throws Exception {
        YipingjiaListActivity screen = open(YipingjiaListActivity.class);
        ListView courses = list(screen.getWindow().getDecorView());
        assertEquals(Arrays.asList("领导力提升"), texts(courses, R.id.tv_title, 1));

        row(courses, 0).performClick();
        Intent detail = started();
        assertEquals(KechengDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Opened from the commented list, the detail gets from 2, against 0 from the upcoming
        // list.
        assertEquals(Arrays.asList(4, 2), Arrays.asList(detail.getIntExtra("courseId", -1), detail.getIntExtra("from", -1)));
    }

    @Test
    public void refundsAreAskedForThePickedStudentsAndForTheTrainersOwnCourse() throws Exception {
        TRTuikuanListActivity screen = open(TRTuikuanListActivity.class);
        ListView company = list(tab(screen, 0));
        assertEquals(Arrays.asList("高效沟通与团队协作", "财务报表分析", "领导力提升"), texts(company, R.id.tv_title, 3));
        row(company, 0).performClick();
        TuikuanDetailActivity detail = Robolectric.buildActivity(TuikuanDetailActivity.class, started()).setup().get();
        ListView students = ((PullToRefreshListView) detail.findViewById(R.id.refund_recycler)).getRefreshableView();
        assertEquals(Arrays.asList("张同学", "李人事"), texts(students, R.id.refund_name, 2));
        View picked = row(students, 0);
        // Marks the first student as picked for the refund.
        picked.findViewById(R.id.refund_return).performClick();
        // the picked row's view, drawn again for the other student while scrolling, shows that one unpicked
        assertEquals("", ((TextView) students.getAdapter().getView(1, picked, students).findViewById(R.id.refund_status)).getText().toString());
        // Submitting and confirming sends the refund for the picked students; the success toast is
        // awaited before the reloaded first row is read.
        detail.findViewById(R.id.textView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.remoney_dialog_positive).performClick();
        waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        // the list reloads once the refund is answered
        waitFor(() -> ((TextView) row(students, 0).findViewById(R.id.refund_status)).getText().toString().equals("待审核"));

        // The personal tab's first row is the trainer's own course, which offers a refund; tapping
        // it and saving the dialog must turn its label to 退款中 once the list reloads.
        View own = row(list(tab(screen, 1)), 0);
        assertEquals("申请退款", ((TextView) own.findViewById(R.id.tuikuan_tv)).getText().toString());
        own.findViewById(R.id.tuikuan_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.baocun).performClick();
        waitFor(() -> ((TextView) row(list(tab(screen, 1)), 0).findViewById(R.id.tuikuan_tv)).getText().toString().equals("退款中"));
    }
}
