/*
 * Base for screens with company and personal tabs over a two-page ViewPager. Subclasses supply the
 * title and both fragments, which initViews places at pages 0 and 1. An indicator line half the
 * screen wide follows the swipe. The selected tab's text turns green and the other is reset to
 * black, and tapping a tab header moves the pager to that page.
 */
package com.bravodex.bairuischool.activity.trainer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.adapter.FragmentAdapter;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司 / 个人两个页签的列表界面（即将开课、课程资料、退款管理），子类给出标题和两个页签的 Fragment
 */
public abstract class TwoTabListActivity extends SlideBackActivity implements View.OnClickListener {

    private RelativeLayout backBtn;
    private TextView id_first_tv, id_second_tv;
    private LinearLayout id_tab_first_ll, id_tab_second_ll;
    private ImageView id_tab_line_iv;
    private ViewPager mPageVp;
    private int screenWidth;// 屏幕的宽度
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private FragmentAdapter mFragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainer_jiangstart);
        setTitle(titleRes());
        initViews();
    }

    /** 页面标题 */
    protected abstract int titleRes();

    /** 第 0 页：公司 */
    protected abstract Fragment companyFragment();

    /** 第 1 页：个人 */
    protected abstract Fragment personFragment();

    private void initViews() {
        id_first_tv = (TextView) findViewById(R.id.id_first_tv);
        id_second_tv = (TextView) findViewById(R.id.id_second_tv);
        id_first_tv.setText("公司");
        id_second_tv.setText("个人");

        id_tab_first_ll = (LinearLayout) findViewById(R.id.id_tab_first_ll);
        id_tab_second_ll = (LinearLayout) findViewById(R.id.id_tab_second_ll);
        id_tab_line_iv = (ImageView) findViewById(R.id.id_tab_line_iv);
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);

        backBtn = (RelativeLayout) findViewById(R.id.head_back);
        backBtn.setOnClickListener(this);

        id_tab_first_ll.setOnClickListener(this);
        id_tab_second_ll.setOnClickListener(this);
        // This must run before any page scroll, because it sets the screenWidth that
        // onPageScrolled uses to place the line.
        initTabLineWidth();

        // 第 0 页为公司，第 1 页为个人，与页签文字一致
        mFragmentList.add(companyFragment());
        mFragmentList.add(personFragment());

        // FragmentAdapter pages through the list in order, so each list position is the same as
        // its page index and tab number.
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        // The listener is set after this call, so onPageSelected does not run for the starting
        // page and both texts keep their layout colors.
        mPageVp.setCurrentItem(0);
        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // 手动设置指示条的位置
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) id_tab_line_iv.getLayoutParams();
                // The line starts half a screen over per page and moves by half the swipe offset.
                // On a 1080-pixel screen, page 0 with a 540-pixel offset puts it at 270, and page
                // 1 with no offset puts it at 540.
                lp.leftMargin = screenWidth / 2 * position + offsetPixels / 2;
                id_tab_line_iv.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                // Both texts go black first and only the selected one is then colored, so the
                // previous selection never stays highlighted.
                resetTextView();
                switch (position) {
                    case 0:
                        id_first_tv.setTextColor(0xff2aab93);
                        break;
                    case 1:
                        id_second_tv.setTextColor(0xff2aab93);
                        break;
                }
            }
        });
    }

    /**
     * 设置滚动条的宽度为屏幕的1/2(根据Tab的个数而定)
     */
    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) id_tab_line_iv.getLayoutParams();
        // Integer division applies, so a 1081-pixel screen gives a 540-pixel line.
        lp.width = screenWidth / 2;
        id_tab_line_iv.setLayoutParams(lp);
    }

    /**
     * 重置颜色
     */
    private void resetTextView() {
        id_first_tv.setTextColor(0xff000000);
        id_second_tv.setTextColor(0xff000000);
    }

    @Override
    public void onClick(View v) {
        // The back button and both tab headers share this listener. When the page changes, tapping
        // a header ends the same way as swiping, because setCurrentItem triggers onPageSelected.
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.id_tab_first_ll:
                mPageVp.setCurrentItem(0);
                break;
            case R.id.id_tab_second_ll:
                mPageVp.setCurrentItem(1);
                break;
        }
    }
}
