/*
 * Checks the server's course comment page as the app uses it, with static helpers from
 * CourseDetailTest (detailIntent, shownPage, link, follow and page) to build intents, read pages
 * and follow links. send posts a page's form the way the WebView would. The tests then read the
 * enrolments and comments tables. One test goes from a course detail through commenting to an
 * empty to-comment list; the other toggles commenting through the API and checks each refusal
 * message.
 */
package com.bravodex.bairuischool.activity.gonggong;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.ServerTestBase;
import com.bravodex.bairuischool.activity.shouye.DaipingjiaListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.bravodex.bairuischool.activity.gonggong.CourseDetailTest.detailIntent;
import static com.bravodex.bairuischool.activity.gonggong.CourseDetailTest.follow;
import static com.bravodex.bairuischool.activity.gonggong.CourseDetailTest.link;
import static com.bravodex.bairuischool.activity.gonggong.CourseDetailTest.page;
import static com.bravodex.bairuischool.activity.gonggong.CourseDetailTest.shownPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing a comment on the server's comment page. */
public class CourseCommentTest extends ServerTestBase {

    /** Sends the page's form as the WebView would, with the marks and text; returns the answer page. */
    private static String send(String html, String content) throws Exception {
        // Only the first post form's action is used; it is a path appended to server.url().
        Matcher action = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\"").matcher(html);
        assertTrue(action.find());
        StringBuilder data = new StringBuilder("content=").append(URLEncoder.encode(content, "UTF-8"));
        // Matches either a courseId or userId field with its value, or any field named mark plus
        // digits; group 1 being non-null tells which branch matched.
        Matcher field = Pattern.compile("name=\"(courseId|userId)\" value=\"([^\"]*)\"|name=\"(mark\\d+)\"").matcher(html);
        while (field.find()) {
            // Each mark field gets 4, so a form with userId 3, courseId 3, mark1 and mark2 posts
            // content=...&userId=3&courseId=3&mark1=4&mark2=4, in page order.
            data.append('&').append(field.group(1) != null ? field.group(1) + "=" + field.group(2) : field.group(3) + "=4");
        }
        // The encoded body is sent with page to the form's action, and the answer page is
        // returned.
        return page(server.url() + action.group(1), data.toString());
    }

    private static Map<String, Object> enrolment(String userId, int courseId) {
        // user_id goes through String.valueOf, so a stored number or string both match the text
        // id; get(0) throws when no enrolment matches.
        return server.db().where("enrolments", e -> String.valueOf(e.get("user_id")).equals(userId)
                && ((Number) e.get("course_id")).intValue() == courseId).get(0);
    }

    @Test
    public void aSentCommentClosesTheDetailAndLeavesTheToCommentList() throws Exception {
        login("13800000003");
        KechengDetailActivity detail = Robolectric.buildActivity(KechengDetailActivity.class,
                detailIntent(KechengDetailActivity.class, 3, 1, 1, 0)).setup().get();
        Intent open = follow(detail, link(shownPage(detail), "mobile/mobileShow/comment?"));
        KechengCommentActivity comment = Robolectric.buildActivity(KechengCommentActivity.class, open).setup().get();
        String answer = send(shownPage(comment), "很有收获");

        // The answer's list.do link must open the to-comment list with fromRole 1 and finish both
        // the comment and detail screens.
        Intent list = follow(comment, link(answer, "/list.do"));
        assertEquals(DaipingjiaListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("fromRole", 0));
        assertTrue(comment.isFinishing());
        waitFor(detail::isFinishing);

        DaipingjiaListActivity toComment = Robolectric.buildActivity(DaipingjiaListActivity.class, list).setup().get();
        ImageView empty = (ImageView) toComment.findViewById(R.id.parent);
        // The empty list shows the nodata_big image, showing that the commented course left the
        // list.
        waitFor(() -> shadowOf(empty.getDrawable()).getCreatedFromResId() == R.drawable.nodata_big);
        assertEquals(1L, ((Number) enrolment("3", 3).get("is_comment")).longValue());
        assertEquals("很有收获", server.db().where("comments", c -> "3".equals(c.get("user_id"))).get(0).get("content"));
    }

    /** The manager closes commenting (/comment) and opens it again. */
    @Test
    public void theCommentPageRefusesWhenClosedNotEndedOrDone() throws Exception {
        login("13800000004");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), KechengCommentActivity.class);
        open.putExtra("courseId", 3);
        open.putExtra("come", 0);
        KechengCommentActivity comment = Robolectric.buildActivity(KechengCommentActivity.class, open).setup().get();
        String url = shadowOf((WebView) comment.findViewById(R.id.webview)).getLastLoadedUrl();
        // The comment WebView must never allow mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) comment.findViewById(R.id.webview)).getSettings().getMixedContentMode());
        // The form is fetched while commenting is open and kept, so later posts reuse it after the
        // state changes.
        String form = page(url, null);
        page(server.url() + "/bairui-api/api/comment", "user_id=1&course_id=3&is_comment=0");
        // Once closed, both a fresh page and the saved form must show the not-open message, and
        // user 4's enrolment must stay at is_comment 0.
        assertTrue(page(url, null).contains("该课程暂未开放评价"));
        assertTrue(send(form, "迟到的评价").contains("该课程暂未开放评价"));
        assertEquals(0L, ((Number) enrolment("4", 3).get("is_comment")).longValue());

        page(server.url() + "/bairui-api/api/comment", "user_id=1&course_id=3&is_comment=1");
        // After reopening, the same form is accepted (its answer links to list.do) and the page
        // then reports the course as already commented.
        assertTrue(send(form, "很好").contains("list.do"));
        assertTrue(page(url, null).contains("您已评价过该课程"));
        // Course 3's detail page for user 4 must no longer link to the comment page.
        assertNull(link(page(server.url() + "/newbairui/mobile/mobileShow/courseDetail?courseId=3&userId=4&from=3&type=1", null),
                "comment?"));
        // Course 1's comment page must refuse with the message that comments open only after the
        // course ends.
        assertTrue(page(server.url() + "/newbairui/mobile/mobileShow/comment?courseId=1&userId=4", null).contains("课程结束后才能评价"));
    }
}
