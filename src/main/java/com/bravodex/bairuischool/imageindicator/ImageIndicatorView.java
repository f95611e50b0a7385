/*
 * Builds a paging image carousel in code: a ViewPager filling the frame, with a row of dot views
 * overlaid at the bottom. The setup methods rebuild the page list and refresh the adapter. show()
 * rebuilds one dot per page, resets to page 0 and colours the dots. A page-change listener
 * recolours the dots after each swipe or programmatic move. AutoPlayManager drives moves through
 * getCurrentIndex, getTotalCount and setCurrentItem.
 */
package com.bravodex.bairuischool.imageindicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravodex.bairuischool.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：横向翻页的图片，底部一排小圆点指示当前页。
 * 用法：setupLayoutByImageUrl / setupLayoutByDrawable 放入图片，setIndicateStyle 选圆点位置，
 * show() 显示；AutoPlayManager 负责自动翻页。
 */
public class ImageIndicatorView extends FrameLayout {

    /** 点击轮播图片的回调 */
    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }

    private final ViewPager viewPager;
    private final LinearLayout indicateLayout;
    private final List<View> viewList = new ArrayList<View>();
    /**
     * Serves the pages straight from viewList. Each page object is the View itself, so
     * isViewFromObject compares by identity.
     */
    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewList.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports POSITION_NONE for views no longer in viewList. After notifyDataSetChanged,
            // ViewPager then removes old pages instead of keeping them.
            int index = viewList.indexOf(object);
            return index < 0 ? POSITION_NONE : index;
        }
    };
    private OnItemClickListener onItemClickListener;
    /** 1: dots centred at the bottom; any other value: at the bottom right. */
    private int indicateStyle = 0;

    public ImageIndicatorView(Context context) {
        this(context, null);
    }

    public ImageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The pager is added first and the dot row second, so the dots draw on top of the pages.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicateLayout = new LinearLayout(context);
        indicateLayout.setOrientation(LinearLayout.HORIZONTAL);
        int padding = dp(8);
        indicateLayout.setPadding(padding, padding, padding, padding);
        // The dot row starts at the bottom right. show() later recomputes its gravity from
        // indicateStyle.
        addView(indicateLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
        viewPager.setAdapter(adapter);
        // Every page change, including those from setCurrentItem, recolours the dots so the
        // highlighted dot matches the current page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshIndicateView();
            }
        });
    }

    /**
     * 用网络图片地址设置轮播页（替换原有的页）
     */
    public void setupLayoutByImageUrl(List<String> urlList) {
        // Replaces all pages. The dots are not rebuilt until show() is called.
        viewList.clear();
        for (String url : urlList) {
            ImageView imageView = newPage();
            // Loading is left to ImageLoader. The page is added to viewList by newPage() before
            // the image arrives.
            ImageLoader.displayImage(url, imageView);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 用本地图片资源设置轮播页（替换原有的页）
     */
    public void setupLayoutByDrawable(Integer[] resArray) {
        viewList.clear();
        for (Integer resId : resArray) {
            ImageView imageView = newPage();
            imageView.setImageResource(resId);
        }
        adapter.notifyDataSetChanged();
    }

    private ImageView newPage() {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Captures the list size before adding, which equals this page's index. Example: the third
        // page created after a clear gets position 2, which the click callback reports.
        final int position = viewList.size();
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClick(v, position);
                }
            }
        });
        viewList.add(imageView);
        return imageView;
    }

    /**
     * 清空所有轮播页
     */
    public void clearImg() {
        // Also removes the dots, unlike the setup methods. The view is empty until new pages are
        // added and show() is called.
        viewList.clear();
        adapter.notifyDataSetChanged();
        indicateLayout.removeAllViews();
    }

    /**
     * 设置指示圆点的样式：1 底部居中，其他值 底部靠右
     */
    public void setIndicateStyle(int style) {
        indicateStyle = style;
    }

    /**
     * 显示已设置的轮播页和指示圆点，从第一页开始
     */
    public void show() {
        LayoutParams params = (LayoutParams) indicateLayout.getLayoutParams();
        // Style 1 centres the dots horizontally. Any other value right-aligns them, both at the
        // bottom.
        params.gravity = Gravity.BOTTOM | (indicateStyle == 1 ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT);
        indicateLayout.setLayoutParams(params);

        indicateLayout.removeAllViews();
        int size = dp(7);
        int margin = dp(3);
        // One dot per page, each 7dp square with 3dp side margins. The background colour is
        // applied later, by refreshIndicateView.
        for (int i = 0; i < viewList.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            indicateLayout.addView(dot, lp);
        }
        // One page needs no dots.
        indicateLayout.setVisibility(viewList.size() > 1 ? VISIBLE : GONE);
        adapter.notifyDataSetChanged();
        // Jumps to page 0 without animation. refreshIndicateView is still called next because the
        // page-change callback may not fire when already on page 0.
        viewPager.setCurrentItem(0, false);
        refreshIndicateView();
    }

    private void refreshIndicateView() {
        // The dot at this index is drawn opaque white and the rest half-transparent. With no dots,
        // nothing happens.
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < indicateLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The high byte is alpha: FF is fully opaque and 80 is about half opacity.
            dot.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
            indicateLayout.getChildAt(i).setBackground(dot);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** 轮播页数 */
    public int getTotalCount() {
        return viewList.size();
    }

    /** 当前显示的页 */
    public int getCurrentIndex() {
        return viewPager.getCurrentItem();
    }

    /** 翻到第 index 页（带滑动动画） */
    public void setCurrentItem(int index) {
        viewPager.setCurrentItem(index, true);
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding to the nearest pixel. Example: at density 1.5, dp(7) is
        // round(10.5) = 11 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
