package com.bravodex.bairuischool.swipebacklayout.lib.app;

import android.view.MotionEvent;

import com.bravodex.bairuischool.activity.KBaseActivity;

/**
 * 可以从屏幕左边缘向右滑动关闭的页面：从左边缘按下，向右滑过屏幕宽度的三分之一（且横向多于竖向）
 * 后松手，就关闭（finish）当前页面。其余都来自 KBaseActivity。
 */
public abstract class SlideBackActivity extends KBaseActivity {

    /** 从左边缘多宽以内按下才算侧滑返回（dp） */
    private static final int EDGE_SIZE_DP = 24;

    private boolean edgeDrag = false;
    private float downX;
    private float downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                edgeDrag = downX <= EDGE_SIZE_DP * getResources().getDisplayMetrics().density;
                break;
            case MotionEvent.ACTION_UP:
                if (edgeDrag) {
                    edgeDrag = false;
                    float dx = ev.getRawX() - downX;
                    float dy = Math.abs(ev.getRawY() - downY);
                    int width = getWindow().getDecorView().getWidth();
                    if (dx > width / 3f && dx > dy) {
                        // The views under the finger get a cancel instead of the release, so the
                        // swipe does not also click what it started on.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        finish();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                edgeDrag = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
