package com.bravodex.bairuischool.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 左滑显示删除按钮的列表行。它只有一个子 View（横向 LinearLayout）：先是宽度等于屏幕宽的内容，
 * 后面是删除按钮；能向左滑出的距离就是删除按钮的宽度。松手时滑过一半就打开，否则收回。
 */
public class SlidingButtonView extends HorizontalScrollView {

    private IonSlidingButtonListener mIonSlidingButtonListener;
    private boolean isOpen = false;

    public SlidingButtonView(Context context) {
        this(context, null);
    }

    public SlidingButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No edge glow and no scroll bar, so the row looks like a plain list item.
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void setSlidingButtonListener(IonSlidingButtonListener listener) {
        mIonSlidingButtonListener = listener;
    }

    /** Width of what sticks out past the row on the right: the delete button. */
    private int getMenuWidth() {
        if (getChildCount() == 0) {
            return 0;
        }
        // A 1260 px child in a 1080 px row gives a 180 px button. It is 0, never negative, when
        // the child is not wider than the row.
        return Math.max(0, getChildAt(0).getWidth() - getWidth());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // A recycled or resized row starts closed.
            scrollTo(0, 0);
            isOpen = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mIonSlidingButtonListener != null) {
                    // Reported on every down and move before the scroll view handles the event.
                    mIonSlidingButtonListener.onDownOrMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The scroll view handles the release first; changeScrollx then picks the final
                // position from where the row stands.
                super.onTouchEvent(ev);
                changeScrollx();
                return true;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Snaps open when more than half of the button shows, else closed. */
    private void changeScrollx() {
        int menuWidth = getMenuWidth();
        // Integer half: a 180 px button opens once 90 px of it shows.
        if (menuWidth > 0 && getScrollX() >= menuWidth / 2) {
            smoothScrollTo(menuWidth, 0);
            isOpen = true;
            if (mIonSlidingButtonListener != null) {
                mIonSlidingButtonListener.onMenuIsOpen(this);
            }
        } else {
            smoothScrollTo(0, 0);
            isOpen = false;
        }
    }

    /**
     * 收回删除按钮
     */
    public void closeMenu() {
        // Nothing to do when already closed and at rest.
        if (!isOpen && getScrollX() == 0) {
            return;
        }
        smoothScrollTo(0, 0);
        isOpen = false;
    }

    public interface IonSlidingButtonListener {
        /** The row's delete button has been swiped fully open. */
        void onMenuIsOpen(View view);

        /** A finger went down on the row or moves over it. */
        void onDownOrMove(SlidingButtonView slidingButtonView);
    }
}
