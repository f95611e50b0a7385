package com.bravodex.bairuischool;

import android.os.Looper;

import com.bravodex.server.SchoolServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in school server once on a free port of 127.0.0.1, points bairui.host at it
 * before the app's classes read the setting, and reloads its seed data before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected static SchoolServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new SchoolServer().start(0);
            System.setProperty("bairui.host", server.url());
        }
    }

    @Before
    public void resetServer() {
        server.reset();
    }

    /** Runs the main looper until the condition holds (background calls reach the server meanwhile). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
