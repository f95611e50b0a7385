/*
 * A row whose first child is measured to the row's inner width and whose other children, laid out
 * in sequence to its right, form a menu of total width menuWidth. Revealing the menu means
 * scrolling this view horizontally between 0 and menuWidth. onMeasure sets menuWidth, which then
 * bounds dragging, snapping and the layout clamp. onInterceptTouchEvent claims horizontal drags
 * past the touch slop and taps on the content while the menu is open; onTouchEvent moves the
 * scroll with the finger and, on release, snaps with a 250 ms Scroller animation that
 * computeScroll advances. Children must carry MarginLayoutParams, but only their width and height
 * fields are read.
 */
package com.bravodex.bairuischool.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 侧滑菜单行：第一个子 View 是内容（占满整行宽），其余子 View 是菜单按钮，排在内容右边。
 * 向左滑出菜单，松手时滑出超过一半就打开，否则收回；打开时点内容区只收回菜单。
 */
public class SwipeMenuLayout extends ViewGroup {

    private final int touchSlop;
    private final Scroller scroller;
    private float downX;
    private float downY;
    /**
     * X of the last processed move; each drag step scrolls by the change since this value.
     */
    private float lastX;
    private boolean dragging;
    /**
     * Sum of the measured widths of the visible menu children; 0 turns swiping off.
     */
    private int menuWidth;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full offered width whatever the mode, and only the content's height plus
        // padding.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentHeight = 0;
        menuWidth = 0;
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int contentWidth = width - getPaddingLeft() - getPaddingRight();
            // The content gets exactly the inner width; its height comes from its own
            // layout_height against this view's height spec minus vertical padding.
            content.measure(MeasureSpec.makeMeasureSpec(Math.max(0, contentWidth), MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
            contentHeight = content.getMeasuredHeight();
        }
        // Menus are as tall as the content and as wide as they want.
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) menu.getLayoutParams();
            // A menu's width comes from its layout_width with no limit from the row, and its
            // height is forced to the content's height: buttons of 80 and 120 px give menuWidth
            // 200.
            menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width),
                    MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
            menuWidth += menu.getMeasuredWidth();
        }
        setMeasuredDimension(width, contentHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children sit side by side from the left padding, so with a 360 px inner width the
            // first menu starts at 360, past the visible edge until the row is scrolled.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // If a new measure shrank menuWidth, the scroll is pulled back so no empty space shows
        // after the last button.
        if (getScrollX() > menuWidth) {
            scrollTo(menuWidth, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A new touch stops a snap that is still animating, so the gesture starts from
                // where the row is now.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isHorizontalDrag(ev)) {
                    // Claiming the gesture sends a cancel to the touched child and routes the
                    // later moves to onTouchEvent.
                    startDrag();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // While open, a tap on the content only closes the menu.
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    smoothClose();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Returning true keeps this view receiving a gesture that no child took.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && isHorizontalDrag(ev)) {
                    startDrag();
                }
                if (dragging) {
                    // Moving left lowers x and raises the scroll: lastX 300 to x 280 adds 20,
                    // clamped to 0..menuWidth; the int cast drops fractions.
                    int x = getScrollX() + (int) (lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Strictly more than half: with menuWidth 200 the menu opens at 101 and closes
                    // at 100.
                    if (getScrollX() > menuWidth / 2) {
                        smoothScrollTo(menuWidth);
                    } else {
                        smoothClose();
                    }
                } else if (getScrollX() > 0) {
                    smoothClose();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // With menuWidth 0 no drag is ever claimed, so a row without visible menu children acts
        // like a plain container.
        return menuWidth > 0 && dx > touchSlop && dx > dy;
    }

    private void startDrag() {
        dragging = true;
        // Keeps the list from taking the gesture as a vertical scroll.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void smoothClose() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // Animates from the current position to x over 250 ms; postInvalidateOnAnimation leads to
        // computeScroll on the next frame.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Scroller targets are always 0 or menuWidth, so these positions stay inside the range
            // the drag uses.
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    /**
     * 立即收回菜单（不做动画），用于点了菜单按钮之后行内容马上要变的情况
     */
    public void quickClose() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // The scroll changes at once, with no animation frames left running.
        scrollTo(0, 0);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params are treated as full-width rows of natural height.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting other params makes addView convert them through
        // generateLayoutParams(LayoutParams), which keeps the MarginLayoutParams casts in
        // onMeasure valid.
        return p instanceof MarginLayoutParams;
    }
}
