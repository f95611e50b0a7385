/*
 * Follows a system message from the home's bell icon to its detail screen, then checks that its
 * unread dot clears when the message centre resumes. Each screen is built from the intent the one
 * before it started. started finds that intent by draining the application's recorded starts and
 * keeping the last one whose class matches.
 */
package com.bravodex.bairuischool.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.ServerTestBase;
import com.bravodex.bairuischool.activity.gonggong.SysDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SystemListNewActivityTest extends ServerTestBase {

    /** The next activity started of the given class (others started meanwhile are skipped). */
    private static Intent started(Class<?> screen) throws Exception {
        // A one-element array lets the lambda given to waitFor store the intent it finds.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            // Each poll empties the queue; starts of other classes are dropped for good, and if
            // several match, the last one is kept.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void theBellOpensTheSystemMessagesAndReadingOneClearsItsDot() throws Exception {
        login("13800000003");
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class, started(MainHomeActivity.class)).setup().get();
        // The bell is waited for because it may not be in the view tree right after setup.
        waitFor(() -> home.findViewById(R.id.notice_iv) != null);
        home.findViewById(R.id.notice_iv).performClick();
        ActivityController<SystemListNewActivity> centre = Robolectric.buildActivity(SystemListNewActivity.class, started(SystemListNewActivity.class)).setup();
        ListView list = ((PullToRefreshListView) centre.get().findViewById(R.id.notice_recycler)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("系统推送", ((TextView) row(list, 0).findViewById(R.id.type_tv)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.isread_iv).getVisibility());

        row(list, 0).performClick();
        Intent detail = started(SysDetailActivity.class);
        // The detail intent must carry the clicked row's notify id 8 and type 5.
        assertEquals(8, detail.getIntExtra("notifyId", -1));
        assertEquals(5, detail.getIntExtra("type", -1));
        SysDetailActivity screen = Robolectric.buildActivity(SysDetailActivity.class, detail).setup().get();
        // The centre is only resumed once the detail screen shows a title.
        waitFor(() -> ((TextView) screen.findViewById(R.id.title_tv)).getText().length() > 0);

        // The dot must turn INVISIBLE, not GONE, after the centre goes through pause and resume.
        centre.pause().resume();
        waitFor(() -> row(list, 0).findViewById(R.id.isread_iv).getVisibility() == View.INVISIBLE);
    }
}
