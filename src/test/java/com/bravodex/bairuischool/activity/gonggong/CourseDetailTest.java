/*
 * Drives the course detail screen, a series class's detail screen and the series list under
 * Robolectric against the test server, then fetches over HTTP the URL each screen's WebView last
 * loaded. Links are pulled from that HTML with a regex and handed to the screen's WebViewClient as
 * a tap would be. The activity that this starts is checked for its class and extras. The share
 * dialog is driven as well, and the address in its toast is fetched in turn. The last test edits
 * the server's data before the screen is built, so the page it gets reflects that edit.
 */
package com.bravodex.bairuischool.activity.gonggong;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.ServerTestBase;
import com.bravodex.bairuischool.activity.manager.MPingfenListActivity;
import com.bravodex.bairuischool.activity.manager.RenyuanListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course pages: detail, share, series; each link is driven as the page holds it. */
public class CourseDetailTest extends ServerTestBase {

    /**
     * The tests pass the four int extras by position under the keys courseId, from, type and
     * isFuture, so detailIntent(X, 1, 3, 1, 0) means course 1, from 3, type 1 and isFuture 0.
     */
    static Intent detailIntent(Class<? extends Activity> screen, int courseId, int from, int type, int isFuture) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("courseId", courseId);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        intent.putExtra("isFuture", isFuture);
        return intent;
    }

    /** The page the screen's WebView was told to load, as the server sends it (data is posted when given). */
    static String page(String url, String data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Calling setDoOutput(true) makes HttpURLConnection send a POST with the given body;
        // without data the request stays a plain GET.
        if (data != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(data.getBytes(StandardCharsets.UTF_8));
        }
        // The body is read to end of stream (read returns -1) and decoded as UTF-8 only once it is
        // complete, so a multi-byte character is never split.
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static String shownPage(Activity screen) throws Exception {
        // Relies on the screen having already called loadUrl; if it has not, the recorded URL is
        // null and building the URL fails.
        return page(shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl(), null);
    }

    /** The full address of the page's first link whose address holds part, or null. */
    static String link(String html, String part) {
        // The group captures the whole double-quoted href that holds part anywhere. Quoting part
        // makes ? and . match literally. Only the first match is used:
        // href="/a/comment?x=1&amp;y=2" with part "comment?" gives the server base plus
        // /a/comment?x=1&y=2.
        Matcher m = Pattern.compile("href=\"([^\"]*" + Pattern.quote(part) + "[^\"]*)\"").matcher(html);
        // The HTML escapes & as &amp; inside attributes, so it is turned back here. The captured
        // value is appended to the server base, so the href is expected to be a path from the
        // root.
        return m.find() ? server.url() + m.group(1).replace("&amp;", "&") : null;
    }

    /** Hands the link to the screen's WebViewClient as the WebView would; returns the screen it starts. */
    static Intent follow(Activity screen, String url) {
        WebView webView = (WebView) screen.findViewById(R.id.webview);
        // The client must claim the URL by returning true; a link it leaves to the WebView itself
        // fails here.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        // This pops the oldest queued start, so it is this link's activity only while nothing
        // earlier is still queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theDetailShowsTheCourseAndSharesIt() throws Exception {
        login("13800000004");
        // With from 3 and isFuture 0, the page has no comment link and the sign-up view stays
        // INVISIBLE.
        KechengDetailActivity detail = Robolectric.buildActivity(KechengDetailActivity.class,
                detailIntent(KechengDetailActivity.class, 1, 3, 1, 0)).setup().get();
        String html = shownPage(detail);
        assertTrue(html.contains("高效沟通与团队协作") && html.contains("世纪大道100号"));
        assertNull(link(html, "comment"));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.see_sign_tv).getVisibility());
        // title and content are set after the page loads, so the test polls for the title before
        // it reads content.
        waitFor(() -> "高效沟通与团队协作".equals(detail.title));
        assertTrue(detail.content.contains("周老师"));

        detail.findViewById(R.id.share_iv).performClick();
        // No messaging app is installed on the test device, so this option only toasts. The other
        // option's toast text ends with the share address.
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat_ll).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.sina_ll).performClick();
        // Everything before the first "http" in the toast is dropped, which leaves just the
        // address.
        String shared = ShadowToast.getTextOfLatestToast().replaceFirst(".*?(http)", "$1");
        assertEquals(server.url() + "/newbairui/mobile/mobileShow/share?courseId=1", shared);
        assertTrue(page(shared, null).contains("高效沟通与团队协作"));

        // The same course with from 0 and isFuture 1 makes the sign-up view tappable; tapping it
        // opens the roster for course 1.
        KechengDetailActivity future = Robolectric.buildActivity(KechengDetailActivity.class,
                detailIntent(KechengDetailActivity.class, 1, 0, 1, 1)).setup().get();
        future.findViewById(R.id.see_sign_tv).performClick();
        Intent roster = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RenyuanListActivity.class.getName(), roster.getComponent().getClassName());
        assertEquals(1, roster.getIntExtra("courseId", 0));
    }

    @Test
    public void theDetailLinksOpenCommentRatingsAndEnrolment() throws Exception {
        login("13800000003");
        // Course 3, opened with from 1, carries both a comment link and a ratings link; come and
        // from on the intents below come out as 1.
        KechengDetailActivity past = Robolectric.buildActivity(KechengDetailActivity.class,
                detailIntent(KechengDetailActivity.class, 3, 1, 1, 0)).setup().get();
        waitFor(() -> past.title != null);
        String html = shownPage(past);
        // The links come from the HTML fetched once the title has arrived, and each follow reuses
        // the same screen.
        Intent comment = follow(past, link(html, "mobile/mobileShow/comment?"));
        assertEquals(KechengCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals(3, comment.getIntExtra("courseId", 0));
        assertEquals(1, comment.getIntExtra("come", 0));
        Intent ratings = follow(past, link(html, "/commentList.do"));
        assertEquals(MPingfenListActivity.class.getName(), ratings.getComponent().getClassName());
        assertEquals("财务报表分析", ratings.getStringExtra("courseName"));
        assertEquals(1, ratings.getIntExtra("from", 0));

        KechengDetailActivity upcoming = Robolectric.buildActivity(KechengDetailActivity.class,
                detailIntent(KechengDetailActivity.class, 1, 3, 1, 0)).setup().get();
        // The enrol link passes the id under course_id, not courseId. Building the form from that
        // same intent shows it loads course 1's title, teacher and address.
        Intent enrol = follow(upcoming, link(shownPage(upcoming), "studentManage.html"));
        assertEquals(RenyuanDetailActivity.class.getName(), enrol.getComponent().getClassName());
        assertEquals(1, enrol.getIntExtra("course_id", 0));
        RenyuanDetailActivity form = Robolectric.buildActivity(RenyuanDetailActivity.class, enrol).setup().get();
        assertEquals("高效沟通与团队协作", ((TextView) form.findViewById(R.id.course_title)).getText().toString());
        assertEquals("周老师", ((TextView) form.findViewById(R.id.teacher)).getText().toString());
        assertEquals("上海市浦东新区世纪大道100号培训中心3楼", ((TextView) form.findViewById(R.id.course_address)).getText().toString());
    }

    @Test
    public void theSeriesListsItsClassesAndEnrolsInTheSeries() throws Exception {
        login("13800000003");
        // The series list takes its id and title as extras directly rather than through
        // detailIntent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XilieKechengListActivity.class);
        intent.putExtra("courseId", 6);
        intent.putExtra("title", "新任经理系列课");
        XilieKechengListActivity series = Robolectric.buildActivity(XilieKechengListActivity.class, intent).setup().get();
        String html = shownPage(series);
        assertTrue(html.contains("新任经理系列课：角色转变") && html.contains("新任经理系列课：绩效辅导"));
        // The series-wide enrol link opens the series form, RenyuanDetail2Activity, carrying the
        // series id 6.
        Intent enrol = follow(series, link(html, "studentManageList.html"));
        assertEquals(RenyuanDetail2Activity.class.getName(), enrol.getComponent().getClassName());
        assertEquals(6, enrol.getIntExtra("course_id", 0));

        // The first class link in the series page names class 7. The next assertion passes an
        // address with courseId last, which shows the id is found wherever it sits in the query.
        Intent open = follow(series, link(html, "/courseDetail.do"));
        assertEquals(KechengXilieDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(7, open.getIntExtra("courseId", 0));
        // a class link whose courseId comes last
        assertEquals(8, follow(series, server.url() + "/newbairui/mobile/mobileShow/courseDetail.do?userId=3&courseId=8")
                .getIntExtra("courseId", 0));
        // The class screen is built from the intent the link produced, so it shows class 7.
        KechengXilieDetailActivity detail = Robolectric.buildActivity(KechengXilieDetailActivity.class, open).setup().get();
        String classHtml = shownPage(detail);
        assertTrue(classHtml.contains("周老师"));
        assertNull(link(classHtml, "comment"));
        // An upcoming class in a series enrols through the single-course form with its own id, 7.
        Intent enrolClass = follow(detail, link(classHtml, "studentManage.html"));
        assertEquals(RenyuanDetailActivity.class.getName(), enrolClass.getComponent().getClassName());
        assertEquals(7, enrolClass.getIntExtra("course_id", 0));
        waitFor(() -> "新任经理系列课：角色转变".equals(detail.title));
        detail.findViewById(R.id.share_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sina_ll).performClick();
        // A class share uses a different path prefix from the single course share checked above,
        // and that address serves the class page.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("/school/mobile/mobileShow/share?courseId=7"));
        assertTrue(page(server.url() + "/school/mobile/mobileShow/share?courseId=7", null).contains("角色转变"));
    }

    @Test
    public void anEndedClassOfASeriesLinksToItsCommentPages() throws Exception {
        // Moves class 7's end date into the past and inserts a copy of enrolment row 3 pointing at
        // class 7. Both edits happen before login and before the screen is built, so the page is
        // rendered from them.
        server.db().find("courses", "id", 7).put("to_date", "2000-01-02");
        Map<String, Object> enrolment = new HashMap<>(server.db().find("enrolments", "id", 3));
        enrolment.put("course_id", 7L);
        server.db().insert("enrolments", enrolment);
        login("13800000004");
        KechengXilieDetailActivity detail = Robolectric.buildActivity(KechengXilieDetailActivity.class,
                detailIntent(KechengXilieDetailActivity.class, 7, 3, 1, 0)).setup().get();
        String html = shownPage(detail);
        // An ended class's page links to the comment form and to the ratings list, with the class
        // id 7.
        Intent comment = follow(detail, link(html, "/comment.do"));
        assertEquals(KechengCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals(7, comment.getIntExtra("courseId", 0));
        assertEquals(MPingfenListActivity.class.getName(), follow(detail, link(html, "/commentList.do")).getComponent().getClassName());
        // Once the class has ended, the page offers no enrol link at all.
        assertFalse(html.contains("studentManage"));
    }
}
