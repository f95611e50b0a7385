/*
 * Exercises the promotions list, which loads 10 rows per page, shows a footer once its end is
 * reached (12 rows here) and drops the footer on refresh. The kind spinner and the search box
 * reload the list from the server. Rows are drawn straight through the adapter to check prices,
 * the claimed share under a comma-decimal locale, and that a reused row stops its old countdown.
 * The detail, rules and lottery screens are checked by fetching the URL their WebView loaded; one
 * test zeroes every prize count in the server data.
 */
package com.bravodex.bairuischool.activity.gonggong;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.ServerTestBase;
import com.bravodex.model.XiandaoxiandeLiModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.Locale;
import java.util.Scanner;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Promotions (XiandaoActivity) with their detail and rules pages, and the lottery (ChouJiangActivity). */
public class XiandaoActivityTest extends ServerTestBase {

    @Test
    public void promotionsArePagedToTheEndAndOpenTheirDetail() throws Exception {
        XiandaoActivity promotions = open();
        ListView list = list(promotions);
        // No footer yet, because the first page of 10 rows does not reach the end.
        assertEquals(0, list.getFooterViewsCount());
        assertEquals("￥39.0", text(list.getAdapter().getView(6, null, list), R.id.word_tv));
        // drawn where decimals take a comma, a row still shows its claimed share
        Locale shownIn = Locale.getDefault();
        // The locale is changed only around this one getView call and restored straight after; the
        // share text is read from the view once the locale is back.
        Locale.setDefault(Locale.GERMANY);
        View shown = list.getAdapter().getView(0, null, list);
        Locale.setDefault(shownIn);
        assertEquals("已抢25%", text(shown, R.id.yiqiang_tv));
        // the list hands the row back to be drawn again: its former countdown stops
        shadowOf(Looper.getMainLooper()).idle();
        String left = text(shown, R.id.time_tv);
        // Rebinds the same view to row 0, then moves the looper clock on two seconds; an unchanged
        // text shows the earlier timer no longer writes to this view.
        list.getAdapter().getView(0, shown, list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(left, text(shown, R.id.time_tv));

        // Scrolls to row 5 first so that the check after paging can show the position was kept.
        list.setSelection(5);
        waitFor(() -> list.getFirstVisiblePosition() == 5);
        promotions.onPullUpToRefresh(null);
        // The second page adds 2 rows, 12 in all, and that ends the list.
        waitFor(() -> count(promotions) == 12);
        assertEquals(1, list(promotions).getFooterViewsCount());
        // the next page is added below the rows in view
        assertEquals(5, list.getFirstVisiblePosition());

        list(promotions).getAdapter().getView(0, null, list(promotions)).performClick();
        // Clicking row 0 starts the detail screen with activityId 1, and its page is fetched from
        // the loaded URL.
        Intent detail = next(XiandaoXiandeDetailActivity.class);
        assertEquals(1, detail.getIntExtra("activityId", 0));
        String page = page(Robolectric.buildActivity(XiandaoXiandeDetailActivity.class, detail).setup().get());
        assertTrue(page, page.contains("高效沟通与团队协作 限时8折") && page.contains("活动价 ￥960") && page.contains("讲师：周老师"));

        promotions.findViewById(R.id.guize_tv).performClick();
        assertTrue(page(Robolectric.buildActivity(XiandaoXiandeRuleActivity.class, next(XiandaoXiandeRuleActivity.class)).setup().get())
                .contains("先到先得活动规则"));

        // a refresh shows the first page again, with more to come
        promotions.onPullDownToRefresh(null);
        // A refresh goes back to 10 rows and drops the footer, since the first page again does not
        // reach the end.
        waitFor(() -> count(promotions) == 10);
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void theKindAndTheSearchNarrowTheOngoingPromotions() throws Exception {
        XiandaoActivity promotions = open();
        // each pick reaches the listener twice here, so the kind's list is loaded twice
        ((Spinner) promotions.findViewById(R.id.spinner)).setSelection(2);
        // Kind position 2 gives 6 rows, and the last one has type 1.
        waitFor(() -> count(promotions) == 6);
        settle();
        assertEquals(1, item(promotions, 5).getType());
        ((Spinner) promotions.findViewById(R.id.spinner)).setSelection(1);
        // Position 1 also gives 6 rows, so the first row's type 0 is what shows the new list has
        // actually arrived.
        waitFor(() -> count(promotions) == 6 && item(promotions, 0).getType() == 0);
        settle();
        ((EditText) promotions.findViewById(R.id.search_et)).setText("客户服务");
        promotions.findViewById(R.id.search_iv).performClick();
        // The search keeps the selected kind and returns 2 matching rows.
        waitFor(() -> count(promotions) == 2);
        assertEquals("刷1人次", text(list(promotions).getAdapter().getView(0, null, list(promotions)), R.id.word_tv));
        // diff_time is in milliseconds; dividing by 86400000 (one day) truncates to whole days.
        // Either 39 or 40 is accepted because the truncation shifts with the clock.
        long daysToStart = item(promotions, 0).getDiff_time() / 86400000L;
        assertTrue(daysToStart == 39 || daysToStart == 40);
    }

    @Test
    public void theLotteryShowsThePrizesLeftAndOpensItsRules() throws Exception {
        login("13800000004");
        ChouJiangActivity lottery = Robolectric.buildActivity(ChouJiangActivity.class).setup().get();
        WebView web = (WebView) lottery.findViewById(R.id.webview);
        // The lottery URL carries the logged-in user's id as userId=4.
        assertEquals(server.url() + "/app/mobile/mobileShow/toPrize?userId=4", shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        String page = page(lottery);
        assertTrue(page, page.contains("一等奖：蓝牙音箱　剩余1份") && !page.contains("暂无相关奖品信息"));
        // Zeroes num on every prize row in the server data, then refetches the same URL, which now
        // shows the no-prize message.
        for (Map<String, Object> prize : server.db().rows("prizes")) {
            prize.put("num", 0L);
        }
        assertTrue(page(lottery).contains("暂无相关奖品信息"));
        lottery.findViewById(R.id.jiangpin_tv).performClick();
        assertEquals("暂无相关奖品信息", ShadowToast.getTextOfLatestToast());

        // The rules link goes straight to the client, and its return value is not checked; the
        // rules screen is built from the intent it starts.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/app/mobile/mobileShow/toPrizeRules");
        assertTrue(page(Robolectric.buildActivity(ChoujiangRuleActivity.class, next(ChoujiangRuleActivity.class)).setup().get())
                .contains("抽奖规则"));
    }

    /** Opens the screen once both of its first loads (its own and the spinner's first pick) have come. */
    private static XiandaoActivity open() throws Exception {
        XiandaoActivity promotions = Robolectric.buildActivity(XiandaoActivity.class).setup().get();
        // The count reaches 10 after the first load, and settle lets the spinner's own load finish
        // before the test goes on.
        waitFor(() -> count(promotions) == 10);
        settle();
        return promotions;
    }

    private static ListView list(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.notice_recycler)).getRefreshableView();
    }

    /** The promotions shown (the list's adapter wraps the footer once the end is reached). */
    private static int count(Activity activity) {
        ListView list = list(activity);
        // Before the first load the adapter is null and this returns 0. After that the footer is
        // subtracted, so only promotion rows are counted.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static XiandaoxiandeLiModel item(Activity activity, int position) {
        return (XiandaoxiandeLiModel) list(activity).getAdapter().getItem(position);
    }


    /** The page the screen's WebView loaded, fetched from the server. */
    private static String page(Activity activity) throws Exception {
        String url = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
        // A Scanner whose delimiter is \A (the start of input) reads the whole stream as one
        // token; the stream is closed with the Scanner.
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
