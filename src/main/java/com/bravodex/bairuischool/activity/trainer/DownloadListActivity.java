/*
 * Course materials screen. TwoTabListActivity shows the company list on page 0 and the personal
 * list on page 1, and each call here creates a new fragment.
 */
package com.bravodex.bairuischool.activity.trainer;

import android.support.v4.app.Fragment;

import com.bravodex.bairuischool.R;

/**
 * 【课程资料】界面：公司 / 个人两个页签
 */
public class DownloadListActivity extends TwoTabListActivity {

    @Override
    protected int titleRes() {
        return R.string.download_class;
    }

    @Override
    protected Fragment companyFragment() {
        return new DowanloadCompanyFragment();
    }

    @Override
    protected Fragment personFragment() {
        return new DownloadPersonFragment();
    }
}
