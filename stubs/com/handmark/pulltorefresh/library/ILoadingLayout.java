// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library): the labels of a
// header or footer, as the app sets them through PullToRefreshBase.getLoadingLayoutProxy.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /** Text shown while the list is pulled but not yet far enough to refresh. */
    void setPullLabel(CharSequence pullLabel);

    /** Text shown while the refresh runs, until onRefreshComplete. */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /** Text shown once the pull is far enough that letting go starts the refresh. */
    void setReleaseLabel(CharSequence releaseLabel);
}
