/*
 * Upcoming courses screen. It gives TwoTabListActivity its title and a new company fragment for
 * page 0 and personal fragment for page 1.
 */
package com.bravodex.bairuischool.activity.trainer;

import android.support.v4.app.Fragment;

import com.bravodex.bairuischool.R;

/**
 * 【即将开课】界面：公司 / 个人两个页签
 */
public class JiangStartListActivity extends TwoTabListActivity {

    @Override
    protected int titleRes() {
        return R.string.future_class;
    }

    @Override
    protected Fragment companyFragment() {
        return new JStartFragment();
    }

    @Override
    protected Fragment personFragment() {
        return new JStartPersonFragment();
    }
}
