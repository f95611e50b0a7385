/*
 * Robolectric tests of the course catalogue tab of MainHomeActivity: its order and taps, the city,
 * label and month filter panels, the search box, and paging by dragging the list. openCatalogue
 * logs in and builds the home, courseTab taps the course tab and waits for rows, and the fields
 * controller, home and list hold what later helpers read. Rows are read by binding fresh view
 * holders, and pulls are made by feeding MotionEvents to the RecyclerView. course() builds rows
 * that tests insert into the server's database to check refreshing and paging.
 */
package com.bravodex.bairuischool.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.ServerTestBase;
import com.bravodex.bairuischool.activity.MainHomeActivity;
import com.bravodex.bairuischool.activity.gonggong.KechengDetailActivity;
import com.bravodex.bairuischool.activity.gonggong.XilieKechengListActivity;
import com.bravodex.bairuischool.imageindicator.ImageIndicatorView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewCourseFragmentTest extends ServerTestBase {
    private ActivityController<MainHomeActivity> controller;
    private MainHomeActivity home;
    /**
     * Set again by courseTab, so after recreate it points at the new activity's list.
     */
    private RecyclerView list;

    /** Logs in and opens the courses tab; returns once its list has loaded. */
    private NewCourseFragment openCatalogue() throws Exception {
        login("13800000004");
        controller = Robolectric.buildActivity(MainHomeActivity.class).setup();
        return courseTab();
    }

    /** Taps the courses tab of the home shown; returns once its list has loaded. */
    private NewCourseFragment courseTab() throws Exception {
        home = controller.get();
        home.findViewById(R.id.tab_course).performClick();
        waitFor(() -> true);
        list = (RecyclerView) home.findViewById(R.id.course_recycler);
        // The tab counts as loaded once its adapter holds at least one course.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return (NewCourseFragment) home.getSupportFragmentManager().findFragmentByTag("tab1");
    }

    /** The titles of the list's rows, as each row shows it. */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder per position, bound directly, reads every row's title, including rows
            // not on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /** Opens a filter panel by its tab, taps the cells with these names and confirms. */
    private void filter(NewCourseFragment catalogue, int tab, Class<? extends Fragment> panel, String... names) throws Exception {
        catalogue.getView().findViewById(tab).performClick();
        Fragment f = null;
        // If several children are of the panel's class the last one wins; a missing panel leaves f
        // null and fails on the next line.
        for (Fragment child : catalogue.getChildFragmentManager().getFragments()) {
            f = panel.isInstance(child) ? child : f;
        }
        View view = f.getView();
        // The label panel keeps its cells under grid, the city and month panels under lst.
        GridView grid = (GridView) view.findViewById(panel == ContentSelectFragment.class ? R.id.grid : R.id.lst);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is built fresh from the adapter and tapped only when its label is among
            // the names.
            View cell = grid.getAdapter().getView(i, null, grid);
            if (Arrays.asList(names).contains(((TextView) cell.findViewById(R.id.label_tv)).getText().toString())) {
                cell.performClick();
            }
        }
        // cx confirms the choice so the list reloads with the filter.
        view.findViewById(R.id.cx).performClick();
    }

    /** Waits until the list shows this many rows. */
    private void waitForRows(int n) throws Exception {
        waitFor(() -> list.getAdapter().getItemCount() == n);
    }

    /** Scrolls until the last row is shown, then drags up a little (pull up). */
    private void pullUp() throws Exception {
        // The last row must be on screen before the drag counts as a pull up.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> true);
        long t = SystemClock.uptimeMillis();
        // Down at y 200, then moves to 180 and 179, and up at 178, all at x 100: a 22-pixel upward
        // drag.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 200}, {MotionEvent.ACTION_MOVE, 180}, {MotionEvent.ACTION_MOVE, 179},
                {MotionEvent.ACTION_UP, 178}};
        for (int[] move : moves) {
            // Each event's time is 100 ms after the one before.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 100, move[0], 100, move[1], 0));
        }
    }

    /** Drags down on the list from its top row (pull down). */
    private void pullDown() throws Exception {
        list.scrollToPosition(0);
        waitFor(() -> true);
        long t = SystemClock.uptimeMillis();
        // Down at y 100, then 200 and 201, and up at 300: a 200-pixel downward drag from the top
        // row.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 201},
                {MotionEvent.ACTION_UP, 300}};
        for (int[] move : moves) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 100, move[0], 100, move[1], 0));
        }
    }

    /**
     * A course in the given city starting 60 days from today and ending a day later, with label 1
     * and type and series_id 0.
     */
    private static Map<String, Object> course(String title, long cityId, String cityName) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("type", 0L);
        c.put("series_id", 0L);
        c.put("title", title);
        c.put("teacher", "周老师");
        c.put("address", cityName + "市");
        c.put("city_id", cityId);
        c.put("city_name", cityName);
        c.put("from_date", LocalDate.now().plusDays(60).toString());
        c.put("to_date", LocalDate.now().plusDays(61).toString());
        c.put("img_url", "/upload/course/1.png");
        c.put("star", "4.0");
        c.put("yjmk_name", "管理");
        c.put("label_ids", "1");
        c.put("labels", "管理");
        return c;
    }

    @Test
    public void theCatalogueListsCoursesNewestFirstAndOpensThem() throws Exception {
        NewCourseFragment catalogue = openCatalogue();
        ImageIndicatorView banner = (ImageIndicatorView) catalogue.getView().findViewById(R.id.newindicate_view);
        // The catalogue's own banner loads two pages; its first page opens course 2.
        waitFor(() -> banner.getTotalCount() == 2);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("courseId", 0));

        List<String> titles = titles();
        assertEquals("客户服务礼仪", titles.get(0));
        assertEquals("新任经理系列课", titles.get(1));
        // The series row is listed, but not 新任经理系列课：角色转变.
        assertFalse(titles.contains("新任经理系列课：角色转变"));

        // getChildAt reads laid-out rows, so these taps need the first two rows drawn.
        list.getChildAt(0).findViewById(R.id.ll_item).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KechengDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra("courseId", 0));
        assertEquals(3, detail.getIntExtra("from", 0));

        list.getChildAt(1).findViewById(R.id.ll_item).performClick();
        Intent series = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(XilieKechengListActivity.class.getName(), series.getComponent().getClassName());
        // A series row opens the series list with its course id and title instead of the course
        // detail.
        assertEquals(6, series.getIntExtra("courseId", 0));
        assertEquals("新任经理系列课", series.getStringExtra("title"));
    }

    @Test
    public void theFiltersAndTheSearchNarrowTheList() throws Exception {
        openCatalogue();
        // the screen is made again from its saved state (the phone turned)
        settle();
        // recreate builds a new activity from saved state, so courseTab must find the home and
        // list again.
        controller.recreate();
        NewCourseFragment catalogue = courseTab();
        // Month name of the date 30 days ago: if getMonthValue is 3 the index is 2, giving 三月.
        String month = new String[]{"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月",
                "十二月"}[LocalDate.now().minusDays(30).getMonthValue() - 1];
        filter(catalogue, R.id.line_search_city, AddrSelectFragment.class, "北京", "上海");
        waitFor(() -> titles().equals(Arrays.asList("客户服务礼仪", "新任经理系列课", "数字化营销实战", "高效沟通与团队协作", "领导力提升")));
        filter(catalogue, R.id.line_search_module, ContentSelectFragment.class, "管理");
        waitFor(() -> titles().equals(Arrays.asList("新任经理系列课", "高效沟通与团队协作", "领导力提升")));
        filter(catalogue, R.id.line_search_month, TimeSelectFragment.class, month);
        waitFor(() -> titles().equals(Arrays.asList("领导力提升")));
        // The summary of chosen filters starts with that month.
        assertTrue(catalogue.getAlreadySelects().startsWith(month));

        EditText search = (EditText) home.findViewById(R.id.search_et);
        search.setText("经理");
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_cancel).getVisibility());
        home.findViewById(R.id.search_iv).performClick();
        // 经理 together with the three filters leaves no course, so the no-data label shows.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_no_data).getVisibility());
        home.findViewById(R.id.search_cancel).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.search_cancel).getVisibility());
    }

    @Test
    public void theLabelPanelSaysSoWhenThereAreNoLabels() throws Exception {
        // With the labels table emptied before login, opening the label panel only toasts.
        server.db().rows("labels").clear();
        NewCourseFragment catalogue = openCatalogue();
        catalogue.getView().findViewById(R.id.line_search_module).performClick();
        waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void pullingDownWithTheBannerShownReloadsTheList() throws Exception {
        openCatalogue();
        // Inserted after the first load, so only a reload can show it, and it is expected as the
        // first row.
        server.db().insert("courses", course("北京新开课", 1, "北京"));
        pullDown();
        waitFor(() -> titles().get(0).equals("北京新开课"));
    }

    @Test
    public void pullingUpPagesOnAfterAFilterAndAfterASearch() throws Exception {
        for (int i = 1; i <= 12; i++) {
            server.db().insert("courses", course("北京专题课" + i, 1, "北京"));
        }
        NewCourseFragment catalogue = openCatalogue();
        filter(catalogue, R.id.line_search_city, AddrSelectFragment.class, "北京");
        // 12 inserted plus the two seeded Beijing courses make 14: a first page of 10.
        waitForRows(10);
        pullUp();
        // The pull loads the remaining 4.
        waitForRows(14);
        assertTrue(titles().containsAll(Arrays.asList("数字化营销实战", "客户服务礼仪", "北京专题课1")));
        pullUp();
        waitFor(() -> "课程已加载完，无最新课程".equals(ShadowToast.getTextOfLatestToast()));
        // A pull with nothing left keeps the 14 rows and toasts instead.
        assertEquals(14, list.getAdapter().getItemCount());

        ((EditText) home.findViewById(R.id.search_et)).setText("专题");
        home.findViewById(R.id.search_iv).performClick();
        // The search reloads the first page: 10 of the 12 topic courses.
        waitFor(() -> titles().size() == 10 && titles().get(0).startsWith("北京专题课"));
        // the search's cancel empties the box; paging goes on with the search the list was loaded with
        home.findViewById(R.id.search_cancel).performClick();
        pullUp();
        // Paging keeps the search term, so the next page adds the last 2 topic courses for 12.
        waitForRows(12);
    }
}
