package com.bravodex.bairuischool.activity;

import android.app.Activity;
import android.webkit.WebView;

import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two screens that show a page of the school's server: about us and the registration agreement. */
public class AboutusActivityTest extends ServerTestBase {

    @Test
    public void aboutUsAndTheAgreementShowTheSchoolsPages() throws Exception {
        Activity about = Robolectric.buildActivity(AboutusActivity.class).setup().get();
        assertEquals(server.url() + "/newbairui/mobile/mobileShow/aboutUs", loaded(about));
        assertTrue(fetch(loaded(about)).contains("关于我们"));
        Activity agreement = Robolectric.buildActivity(RegistAgreetmentActivity.class).setup().get();
        assertEquals(server.url() + "/newbairui/mobile/mobileShow/registAgreement", loaded(agreement));
        assertTrue(fetch(loaded(agreement)).contains("协议"));
    }

    private static String loaded(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static String fetch(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
