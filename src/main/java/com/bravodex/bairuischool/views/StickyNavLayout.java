/*
 * A vertical LinearLayout that scrolls its own content, by at most the height above the nav bar.
 * Scrolling up slides the header off while the nav bar stops at the top, and the pager, sized to
 * fill the rest, scrolls its own lists. onInterceptTouchEvent decides which vertical drags belong
 * to this layout; onTouchEvent then moves the scroll with the finger and hands the release
 * velocity to an OverScroller, which computeScroll advances frame by frame. Every scroll passes
 * through the scrollTo override, which clamps it to 0..getTopViewHeight().
 */
package com.bravodex.bairuischool.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.bravodex.bairuischool.R;

/**
 * 吸顶布局（竖直 LinearLayout）：头部 id_stickynavlayout_topview 在上，导航条
 * id_stickynavlayout_indicator 在中间，id_stickynavlayout_viewpager 在下面且高度等于本布局高度减去导航条。
 * 向上拖动时先把头部整体滚出去，导航条停在顶部；头部收起后由 ViewPager 里的列表自己滚动；
 * 列表已在最顶端时向下拖动，再把头部拉回来。
 */
public class StickyNavLayout extends LinearLayout {

    /**
     * These three are found by id after inflation and stay null when the id is absent.
     */
    private View mTop;
    private View mNav;
    private View mViewPager;

    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    /**
     * Obtained on the first onTouchEvent of a gesture and recycled in endDrag, so only one tracker
     * exists at a time.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * Previous finger y; each move scrolls by the change since this value.
     */
    private float mLastY;
    /**
     * mDownX and mDownY hold the gesture's start point for the slop and direction tests.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Set in either touch method and cleared in endDrag; while true, moves scroll the layout.
     */
    private boolean mDragging;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTop = findViewById(R.id.id_stickynavlayout_topview);
        mNav = findViewById(R.id.id_stickynavlayout_indicator);
        mViewPager = findViewById(R.id.id_stickynavlayout_viewpager);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The LinearLayout pass runs first; then only the pager is measured again, and this layout
        // keeps the height super gave it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mNav == null || mViewPager == null) {
            return;
        }
        // The pager fills what is left under the sticky bar once the header is gone.
        int pagerHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - mNav.getMeasuredHeight();
        // Keeps the width from super's pass and forces only the height.
        mViewPager.measure(MeasureSpec.makeMeasureSpec(mViewPager.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, pagerHeight), MeasureSpec.EXACTLY));
    }

    /** How far the content can scroll: everything above the sticky bar. */
    private int getTopViewHeight() {
        if (mNav != null) {
            // Based on the nav bar's laid-out position, so the range covers every view above it,
            // margins included, and is 0 before the first layout.
            return Math.max(0, mNav.getTop() - getPaddingTop());
        }
        return mTop == null ? 0 : mTop.getHeight();
    }

    @Override
    public void scrollTo(int x, int y) {
        // View.scrollBy and computeScroll both end up here, so no path can scroll past the header
        // or below 0.
        super.scrollTo(x, Math.max(0, Math.min(getTopViewHeight(), y)));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mDragging = false;
                // A new touch stops a running fling so the content stays under the finger.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                float dx = ev.getX() - mDownX;
                // Counts only moves past the touch slop, measured from the down point, that are
                // more vertical than horizontal.
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    boolean headerShown = getScrollY() < getTopViewHeight();
                    // Up: hide the header first. Down: bring it back once the list is at its top.
                    if ((dy < 0 && headerShown)
                            || (dy > 0 && getScrollY() > 0 && !canScrollUpAt(mViewPager, ev.getRawX(), ev.getRawY()))) {
                        mDragging = true;
                        // Restarting from the current point keeps the first scroll in onTouchEvent
                        // from jumping by the slop distance.
                        mLastY = ev.getY();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                // Returning true keeps this layout receiving a gesture that no child took, such as
                // a drag started on a header that does not handle touches.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                // For gestures that began here, dragging starts once the slop is passed, since
                // interception never ran for them.
                if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // A finger moving up gives a negative dy and a larger scrollY: from 500 to
                    // 480, dy is -20 and the header hides 20 px more; the int cast drops fractions
                    // and mLastY still moves, so sub-pixel parts are lost.
                    scrollBy(0, (int) -dy);
                    mLastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // Velocity is in pixels per second, capped at the system maximum; it is
                    // negated because an upward finger has negative velocity while the scroll
                    // should grow.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocityY = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > mMinimumVelocity) {
                        // The fling keeps x at 0 and limits y to 0..getTopViewHeight().
                        mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, getTopViewHeight());
                        // Schedules a frame, whose draw calls computeScroll to move to the next
                        // fling position.
                        postInvalidateOnAnimation();
                    }
                }
                endDrag();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
            default:
                return true;
        }
    }

    private void endDrag() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Keeps scheduling frames until the scroller reports it has finished.
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    /**
     * Whether a shown view under the screen point (rawX, rawY), inside view, can still scroll
     * its content down (that is, is not at its top).
     */
    private boolean canScrollUpAt(View view, float rawX, float rawY) {
        // Invisible or GONE views, and a null view, never count as scrollable.
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // A point outside the view's on-screen bounds rules out the view and all of its children.
        if (rawX < location[0] || rawX >= location[0] + view.getWidth()
                || rawY < location[1] || rawY >= location[1] + view.getHeight()) {
            return false;
        }
        // Negative direction means the content is scrolled down and can still move back toward its
        // top.
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are checked from last to first, the order in which they lie on top; the
            // first match under the point decides.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (canScrollUpAt(group.getChildAt(i), rawX, rawY)) {
                    return true;
                }
            }
        }
        return false;
    }
}
