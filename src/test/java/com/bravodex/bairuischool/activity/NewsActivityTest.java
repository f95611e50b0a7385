/*
 * Opens the news screen as a news banner would and checks that it loads the title and body from
 * the server, with the body's image span pointing at the server and shown once the picture has
 * loaded.
 */
package com.bravodex.bairuischool.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NewsActivityTest extends ServerTestBase {

    @Test
    public void aNewsBannerShowsTheNewsWithItsPicturesFromTheServer() throws Exception {
        login("13800000005");
        // as the homes open it from a news banner
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class).putExtra("course_id", 1);
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        TextView title = (TextView) news.findViewById(R.id.head_title);
        waitFor(() -> title.getText().toString().equals("春季公开课开始报名"));

        TextView content = (TextView) news.findViewById(R.id.content);
        assertTrue(content.getText().toString().startsWith("春季城市公开课现已开放报名"));
        ImageSpan[] images = ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class);
        // The image path in the body resolves against the server's address.
        assertEquals(server.url() + "/upload/news/1.png", images[0].getSource());
        // the served picture (600 x 300) is loaded and shown in the text at its shape
        waitFor(() -> {
            Rect shown = images[0].getDrawable().getBounds();
            // A nonzero width means the picture has loaded; a width of twice the height keeps the
            // 600 by 300 shape.
            return shown.width() > 0 && shown.width() == 2 * shown.height();
        });
    }
}
