package com.bravodex.bairuischool.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.model.Refund;
import com.bravodex.model.Refund2;
import com.bravodex.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The student_ids list that the enrolment/payment screens send is built by these adapters: one
 * "id-1" (picked, not yet confirmed) or "id-0" entry per row, the same form for a single course and
 * for a series.
 */
@RunWith(RobolectricTestRunner.class)
public class RefundRenyuanAdapterTest {
    private List<String> sent;

    @Before
    public void logIn() {
        UserInfo user = new UserInfo();
        user.setId("10");
        KApplication.getInstance().setUserInfo(user);
    }

    /** Binds every row as the list would and returns the toggles of the rows. */
    private static List<View> bindToggles(BaseAdapter adapter) {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        List<View> toggles = new ArrayList<View>();
        for (int i = 0; i < adapter.getCount(); i++) {
            toggles.add(adapter.getView(i, null, list).findViewById(R.id.refund_return));
        }
        return toggles;
    }

    @Test
    public void singleCourseRowsAreSentAsIdDashFlag() {
        List<Refund> rows = new ArrayList<Refund>();
        int[][] data = {{5, 10, 0}, {7, 11, 0}, {9, 12, 1}};
        for (int[] d : data) {
            Refund r = new Refund();
            r.setId(d[0]);
            r.setUserId(d[1]);
            r.setHr_confirm(d[2] == 1);
            r.setDianji(d[2] == 1);
            rows.add(r);
        }
        RefundRenyuanAdapter adapter = new RefundRenyuanAdapter(RuntimeEnvironment.getApplication(), rows);
        adapter.setToggleClickListener(b -> { });
        adapter.setOnItemClickListener((v, dk) -> sent = new ArrayList<String>(dk));

        // The user's own row (userId 10) starts unchecked: a tap picks it, a second tap drops it.
        // A confirmed row is never sent as picked.
        List<View> toggles = bindToggles(adapter);
        toggles.get(0).performClick();
        assertEquals(Arrays.asList("5-1", "7-0", "9-0"), sent);
        toggles.get(0).performClick();
        assertEquals(Arrays.asList("5-0", "7-0", "9-0"), sent);
    }

    @Test
    public void seriesRowsAreSentInTheSameForm() {
        List<Refund2> rows = new ArrayList<Refund2>();
        int[][] data = {{5, 10, 0}, {7, 11, 0}, {9, 12, 1}};
        for (int[] d : data) {
            Refund2 r = new Refund2();
            r.setId(d[0]);
            r.setUserId(d[1]);
            r.setHr_confirm(d[2]);
            r.setDianji(d[2] == 1);
            rows.add(r);
        }
        RefundRenyuan2Adapter adapter = new RefundRenyuan2Adapter(RuntimeEnvironment.getApplication(), rows);
        adapter.setToggleClickListener(b -> { });
        adapter.setOnItemClickListener((v, dk) -> sent = new ArrayList<String>(dk));

        bindToggles(adapter).get(0).performClick();
        assertEquals(Arrays.asList("5-1", "7-0", "9-0"), sent);
    }
}
