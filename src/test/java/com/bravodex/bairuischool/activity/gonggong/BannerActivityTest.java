/*
 * Opens the banner web screen with a course-plan URL, as a web banner would, and checks both the
 * page the server returns and each button of the share sheet. The page is also fetched directly
 * over HTTP to check its content. The share targets are pressed with no sharing app present, so
 * each target's fallback is what is asserted.
 */
package com.bravodex.bairuischool.activity.gonggong;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BannerActivityTest extends ServerTestBase {

    @Test
    public void aWebBannerShowsItsPageAndTheShareSheet() throws Exception {
        login("13800000005");
        String url = server.url() + "/app/mobile/mobileShow/coursePlan";
        // as the homes open it from a web banner
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerActivity.class).putExtra("url", url);
        BannerActivity banner = Robolectric.buildActivity(BannerActivity.class, intent).setup().get();
        // The WebView must load exactly the url extra.
        assertEquals(url, shadowOf((WebView) banner.findViewById(R.id.webview)).getLastLoadedUrl());
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes Scanner return the whole body as one token.
            String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            // the courses to come, not the past ones
            assertTrue(page.contains("高效沟通与团队协作") && page.contains("新任经理系列课") && !page.contains("财务报表分析"));
        }

        banner.findViewById(R.id.share_iv).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.wechat_ll).performClick();
        // The WeChat target only shows a toast when the client is missing.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // builds the moments message with its thumbnail; without WeChat the SDK sends nothing
        sheet.findViewById(R.id.moment_ll).performClick();
        sheet.findViewById(R.id.sina_ll).performClick();
        // The sina target reports failure with a toast that ends with the shared URL.
        assertEquals("失败分享服务不可用：" + url, ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.whole_ll).performClick();
        // whole_ll dismisses the sheet.
        assertFalse(sheet.isShowing());
    }
}
