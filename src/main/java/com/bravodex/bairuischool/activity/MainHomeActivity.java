package com.bravodex.bairuischool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.fragment.ManagerHomeNewFragment;
import com.bravodex.bairuischool.fragment.NewCourseFragment;
import com.bravodex.bairuischool.fragment.NoticeNewFragment;
import com.bravodex.bairuischool.fragment.PersonFragment;
import com.bravodex.bairuischool.fragment.StudentHomeNewFragment;
import com.bravodex.bairuischool.fragment.TrainerHomeNewFragment;
import com.bravodex.bairuischool.util.Utils;

/**
 * 主界面：底部四个标签（首页、课程、消息、我的），每个标签对应一个 Fragment，用 show/hide 切换。
 * 首页按用户级别（KApplication.getAuthory()）选学员、培训负责人或管理员的首页。
 *
 * The int extra "key" picks the starting tab: 4 is sent by the screens opened from the "me" tab
 * (PersonFragment) when they come back, so it opens "me". Every other value opens the home tab:
 * 2 after a registration or a completed profile (the home then shows the first-time welcome),
 * 1 after a manager's login, and none after a student's or trainer's login.
 */
public class MainHomeActivity extends KBaseActivity implements View.OnClickListener {

    /**
     * These indexes are array slots and also fragment tag suffixes ("tab0" to "tab3"), so they
     * must stay 0 to 3.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_COURSE = 1;
    private static final int TAB_NOTICE = 2;
    private static final int TAB_PERSON = 3;
    /** "key" 的值：打开"我的" */
    static final int KEY_PERSON = 4;

    /**
     * All three arrays are indexed by the TAB_ constants and sized for the four tabs.
     */
    private LinearLayout[] tabs = new LinearLayout[4];
    private TextView[] tabTexts = new TextView[4];
    private Fragment[] fragments = new Fragment[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);

        tabs[TAB_HOME] = (LinearLayout) findViewById(R.id.tab_home);
        tabs[TAB_COURSE] = (LinearLayout) findViewById(R.id.tab_course);
        tabs[TAB_NOTICE] = (LinearLayout) findViewById(R.id.tab_notice);
        tabs[TAB_PERSON] = (LinearLayout) findViewById(R.id.tab_person);
        tabTexts[TAB_HOME] = (TextView) findViewById(R.id.tab_home_tv);
        tabTexts[TAB_COURSE] = (TextView) findViewById(R.id.tab_course_tv);
        tabTexts[TAB_NOTICE] = (TextView) findViewById(R.id.tab_notice_tv);
        tabTexts[TAB_PERSON] = (TextView) findViewById(R.id.tab_person_tv);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setOnClickListener(this);
            // 系统重建界面时已恢复的 Fragment 按 tag 找回，不再重复添加
            fragments[i] = getSupportFragmentManager().findFragmentByTag(tagOf(i));
        }

        // When the screen is rebuilt, this shows the tab the intent names, not necessarily the tab
        // shown before.
        selectTab(tabOfKey());
    }

    /**
     * 已在运行时再次被启动（带新的 key）：换成新的 Intent 并切到对应标签。
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTab(tabOfKey());
    }

    private int tabOfKey() {
        // Any other key, including no key, opens home.
        if (getIntent().getIntExtra("key", 0) == KEY_PERSON) {
            return TAB_PERSON;
        }
        return TAB_HOME;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // Compares references against the four tab layouts; a click from any other view
            // changes nothing.
            if (tabs[i] == v) {
                selectTab(i);
            }
        }
    }

    /**
     * Shows the fragment of the tab (created and added the first time it is picked) and hides the
     * one shown before.
     */
    private void selectTab(int index) {
        // One transaction per switch. The picked tab is added or shown and every other existing
        // fragment is hidden, so only one is visible.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            if (i == index) {
                if (fragments[i] == null) {
                    fragments[i] = newTabFragment(i);
                    transaction.add(R.id.main_content, fragments[i], tagOf(i));
                } else {
                    transaction.show(fragments[i]);
                }
                tabTexts[i].setTextColor(getResources().getColor(R.color.color_green));
            } else {
                if (fragments[i] != null) {
                    transaction.hide(fragments[i]);
                }
                tabTexts[i].setTextColor(getResources().getColor(R.color.color_black));
            }
        }
        transaction.commit();
    }

    /**
     * Tags must stay the same across rebuilds, because onCreate finds restored fragments by them.
     */
    private static String tagOf(int index) {
        return "tab" + index;
    }

    private Fragment newTabFragment(int index) {
        switch (index) {
            case TAB_COURSE:
                return new NewCourseFragment();
            case TAB_NOTICE:
                return new NoticeNewFragment();
            case TAB_PERSON:
                return new PersonFragment();
            default:
                // 0 学员，1 培训负责人，2 管理员
                int authory = KApplication.getInstance().getAuthory();
                if (authory == 1) {
                    return new TrainerHomeNewFragment();
                } else if (authory == 2) {
                    return new ManagerHomeNewFragment();
                }
                return new StudentHomeNewFragment();
        }
    }

    /**
     * 重新加载课程页的轮播图（课程页里的 TimeFragment 在列表加载成功后调用）
     */
    public void getLocPic() {
        ((NewCourseFragment) fragments[TAB_COURSE]).loadLocPic();
    }

    /**
     * 课程页搜索框里的文字
     */
    public String getInputStr() {
        // Assumes the course tab has been opened once, since its fragment is created only then.
        return ((NewCourseFragment) fragments[TAB_COURSE]).getInputStr();
    }

    /**
     * 关闭加载对话框
     */
    public void dissMissDialog() {
        Utils.closeDialog();
    }
}
