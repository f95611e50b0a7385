package com.bravodex.bairuischool.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.ServerTestBase;
import com.bravodex.bairuischool.fragment.PersonFragment;
import com.bravodex.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainHomeActivityTest extends ServerTestBase {

    @Test
    public void key4ShowsTheMeTab() throws Exception {
        UserInfo user = login("13800000003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHomeActivity.class);
        intent.putExtra("key", 4);
        MainHomeActivity activity = Robolectric.buildActivity(MainHomeActivity.class, intent).setup().get();
        waitFor(() -> true);

        PersonFragment person = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonFragment) {
                person = (PersonFragment) f;
            } else {
                assertFalse(f.getClass().getSimpleName() + " is shown too", f.isVisible());
            }
        }
        assertTrue(person.isVisible());
        assertEquals(user.getPhone(), ((TextView) person.getView().findViewById(R.id.tv_phone)).getText().toString());
    }
}
