// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library): the header or
// footer bar of a PullToRefreshBase, a TextView that keeps its three labels and shows the one of
// the current pull state.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

class LoadingLayout extends TextView implements ILoadingLayout {

    private CharSequence mPullLabel = "";
    private CharSequence mRefreshingLabel = "";
    private CharSequence mReleaseLabel = "";

    LoadingLayout(Context context) {
        super(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    /** Shows the pull label, or the release label once the pull has passed the threshold. */
    void pulled(boolean pastThreshold) {
        setText(pastThreshold ? mReleaseLabel : mPullLabel);
        setVisibility(View.VISIBLE);
    }

    void refreshing() {
        setText(mRefreshingLabel);
        setVisibility(View.VISIBLE);
    }

    void reset() {
        setVisibility(View.GONE);
    }
}
