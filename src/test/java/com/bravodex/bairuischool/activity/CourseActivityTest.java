/*
 * Checks that the course page, opened with one course row's extras, shows that row's title, state
 * and time left and hides its confirm button. open points the given intent at CourseActivity and
 * runs the activity through its full Robolectric setup.
 */
package com.bravodex.bairuischool.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The student's course page, started with the extras of the older student home's course rows. */
public class CourseActivityTest extends ServerTestBase {

    @Test
    public void theCoursePageShowsTheRowsTitleStateAndTimeLeft() {
        Activity course = open(new Intent().putExtra("title", "高效沟通与团队协作").putExtra("status", "待上课")
                .putExtra("course_id", 1).putExtra("image", "/upload/course/1.png").putExtra("time", 90000000L).putExtra("disapper", true));
        assertEquals("高效沟通与团队协作", text(course, R.id.course_title));
        assertEquals("待上课", text(course, R.id.course_status));
        // The time extra of 90000000 ms is 25 hours, which reads as 1 day, 1 hour and 0 minutes.
        assertEquals("距课程结束还有1天1小时0分钟", text(course, R.id.course_time));
        // Expected hidden while the disapper extra is true.
        assertEquals(View.GONE, course.findViewById(R.id.course_confirm).getVisibility());
    }

    private static Activity open(Intent extras) {
        return Robolectric.buildActivity(CourseActivity.class, extras.setClass(RuntimeEnvironment.getApplication(), CourseActivity.class)).setup().get();
    }

}
