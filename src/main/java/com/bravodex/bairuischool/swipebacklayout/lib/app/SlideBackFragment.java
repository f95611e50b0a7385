package com.bravodex.bairuischool.swipebacklayout.lib.app;

import com.bravodex.bairuischool.activity.KBaseFragment;

/**
 * 页面里的 Fragment 的基类：context、appAction（在 onActivityCreated 里设置）、current_size、
 * initPullToRefresh 和下拉/上拉刷新回调都来自 KBaseFragment。
 */
public abstract class SlideBackFragment extends KBaseFragment {
}
