package com.bravodex.bairuischool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravodex.bairuischool.activity.LoginActivity;
import com.bravodex.model.UserInfo;
import com.bravodex.server.SchoolServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in school server once on a free port of 127.0.0.1, points bairui.host at it
 * before the app's classes read the setting, and reloads its seed data before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    /**
     * The server is static, so every test class in the same JVM shares it.
     */
    protected static SchoolServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Only the first test class starts the server; later classes reuse it and its port.
        if (server == null) {
            // Port 0 lets the system pick a free port.
            server = new SchoolServer().start(0);
            // The property is set right after start so that the value carries the chosen port. It
            // must be in place before any app class reads bairui.host.
            System.setProperty("bairui.host", server.url());
        }
    }

    @Before
    public void resetServer() {
        // The seed data is reloaded before each test, so one test's changes never reach the next.
        server.reset();
        // Android creates the manifest's providers before the application; Robolectric waits to be asked.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Logs in from the launcher as a user would: types the phone and the seeded password into
     * LoginActivity and taps login; returns once KApplication holds the user.
     */
    protected static UserInfo login(String phone) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login)).setText(phone);
        ((EditText) activity.findViewById(R.id.pwd)).setText("123456");
        // This goes through the real click handler, so the request travels the same background
        // path as in the app.
        activity.findViewById(R.id.login_btn).performClick();
        // Login answers arrive on the main looper, so this loop keeps idling it until the user is
        // stored.
        waitFor(() -> KApplication.getInstance().getUserInfo() != null);
        return KApplication.getInstance().getUserInfo();
    }

    /**
     * Runs the main looper until the server has had no request for a while, so that every answer
     * that screens asked for (some load the same list more than once) has come back.
     */
    protected static void settle() throws Exception {
        // This gives the requests just started time to reach the server, so quietFor does not
        // measure the gap before them.
        Thread.sleep(100);
        // More than 400 ms without a request counts as settled.
        waitFor(() -> server.quietFor() > 400);
        // One more idle pass delivers answers posted after the last check.
        waitFor(() -> true);
    }

    /** The text of a TextView found by id in a row, a dialog's view, a dialog or a screen. */
    protected static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    protected static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    protected static String text(Dialog dialog, int id) {
        return text(dialog.findViewById(id));
    }

    protected static String text(View view) {
        // This throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    /** The message of the CustomDialog shown last, or null while none shows. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts the same as no dialog.
        View message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.custom_dialog_message);
        return message == null ? null : text(message);
    }

    /** The Intent that started a screen last, checked to be for this screen. */
    protected static Intent next(Class<?> screen) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts the screen with the Intent; returns once its list of that id holds the rows. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent, int list, int rows) throws Exception {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // This waits for an exact count; fewer or more rows fail after the 20 s timeout.
        waitFor(() -> list(activity, list).getAdapter().getCount() == rows);
        return activity;
    }

    /** The list of that id on a screen, plain or pull-to-refresh. */
    protected static ListView list(Activity activity, int id) {
        View view = activity.findViewById(id);
        // PullToRefreshListView wraps the real ListView, so adapter lookups go through
        // getRefreshableView.
        return view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
    }

    /** A row of the list as its adapter binds it. */
    protected static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row on each call.
        return list.getAdapter().getView(position, null, list);
    }

    /** Runs the main looper until the condition holds (background calls reach the server meanwhile). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 20000 ms, that is 20 s, per wait.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // idle runs queued main-looper tasks, which is where AppActionImpl's handler posts its
            // callbacks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The short sleep lets pool threads and the server make progress between checks.
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
