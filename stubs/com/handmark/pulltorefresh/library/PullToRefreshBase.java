// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library): a vertical
// LinearLayout holding a header bar, the refreshable view and a footer bar. Dragging down while
// the view is at its top, or up while it is at its bottom, past a threshold and letting go calls
// the OnRefreshListener2, when the Mode allows that end; the bar then shows its refreshing label
// until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends of the view can be pulled. */
    public static enum Mode {
        /** Pull down at the top only; the mode until setMode is called. */
        PULL_FROM_START,
        /** Pull down at the top and pull up at the bottom. */
        BOTH
    }

    /** Called when a pull at the top (down) or at the bottom (up) is let go past the threshold. */
    public static interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Finger travel, in dp, that a pull needs before letting go refreshes. */
    private static final int THRESHOLD_DP = 64;

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mTouchSlop;
    private final int mThreshold;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;

    private float mDownY;
    /** The bar being pulled: the header, the footer, or null when no pull is going on. */
    private LoadingLayout mPulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (THRESHOLD_DP * context.getResources().getDisplayMetrics().density);

        // The layout's attributes also reach the inner view (divider, numColumns, spacing...);
        // the id, visibility and padding stay with this layout only.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(View.NO_ID);
        mRefreshableView.setVisibility(View.VISIBLE);
        mRefreshableView.setPadding(0, 0, 0, 0);

        mHeaderLayout = new LoadingLayout(context);
        mFooterLayout = new LoadingLayout(context);
        addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Makes the view that scrolls inside this layout, for example a ListView. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /**
     * The labels of the header (includeStart), of the footer (includeEnd) or of both: each setter
     * of the returned object sets the label on every bar it includes.
     */
    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) {
                    mHeaderLayout.setPullLabel(pullLabel);
                }
                if (includeEnd) {
                    mFooterLayout.setPullLabel(pullLabel);
                }
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                if (includeStart) {
                    mHeaderLayout.setRefreshingLabel(refreshingLabel);
                }
                if (includeEnd) {
                    mFooterLayout.setRefreshingLabel(refreshingLabel);
                }
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                if (includeStart) {
                    mHeaderLayout.setReleaseLabel(releaseLabel);
                }
                if (includeEnd) {
                    mFooterLayout.setReleaseLabel(releaseLabel);
                }
            }
        };
    }

    /**
     * Shows the header in its refreshing state, as a pull down would, without calling the
     * listener; onRefreshComplete hides it again.
     */
    public final void setRefreshing() {
        mRefreshing = true;
        mFooterLayout.reset();
        mHeaderLayout.refreshing();
    }

    /** Ends the refresh: the header and footer are hidden and new pulls are taken again. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mPulling = null;
        mHeaderLayout.reset();
        mFooterLayout.reset();
    }

    private boolean canPullDown() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return mMode == Mode.BOTH && !mRefreshableView.canScrollVertically(1);
    }

    /** Decides from the finger's travel whether a pull starts; returns the bar pulled, or null. */
    private LoadingLayout startPull(float dy) {
        if (mRefreshing || mOnRefreshListener2 == null || !isEnabled()) {
            return null;
        }
        if (dy > mTouchSlop && canPullDown()) {
            return mHeaderLayout;
        }
        if (dy < -mTouchSlop && canPullUp()) {
            return mFooterLayout;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mPulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPulling == null) {
                    mPulling = startPull(event.getY() - mDownY);
                }
                break;
            default:
                break;
        }
        return mPulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch, e.g. over the empty space of a
                // short list.
                mDownY = event.getY();
                mPulling = null;
                return isEnabled();
            case MotionEvent.ACTION_MOVE:
                if (mPulling == null) {
                    mPulling = startPull(event.getY() - mDownY);
                }
                if (mPulling != null) {
                    mPulling.pulled(Math.abs(event.getY() - mDownY) >= mThreshold);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling == null) {
                    return false;
                }
                LoadingLayout pulled = mPulling;
                mPulling = null;
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(event.getY() - mDownY) >= mThreshold) {
                    mRefreshing = true;
                    pulled.refreshing();
                    if (pulled == mHeaderLayout) {
                        mOnRefreshListener2.onPullDownToRefresh(this);
                    } else {
                        mOnRefreshListener2.onPullUpToRefresh(this);
                    }
                } else {
                    pulled.reset();
                }
                return true;
            default:
                return false;
        }
    }
}
