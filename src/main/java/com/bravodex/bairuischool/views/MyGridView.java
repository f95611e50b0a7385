package com.bravodex.bairuischool.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部行的 GridView（放在可滚动的父布局里时不自己滚动）
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST size a MeasureSpec can hold: the grid measures itself tall enough
        // for all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Width follows the parent as usual. The large AT_MOST height makes the grid add up all
        // its rows, so inside a scrolling parent it never scrolls itself.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
