/*
 * Turns pages on an ImageIndicatorView on the main thread by posting one self-rescheduling
 * Runnable to a main-looper Handler. Call setBroadcastEnable(true) and optionally
 * setBroadcastTimeIntevel before loop(). stop() removes the pending post. Each tick advances one
 * page and wraps after the last page.
 */
package com.bravodex.bairuischool.imageindicator;

import android.os.Handler;
import android.os.Looper;

/**
 * 轮播图自动翻页：loop() 后先等 startMils，再每隔 intevelMils 翻到下一页，最后一页之后回到第一页；
 * stop() 停止。
 */
public class AutoPlayManager {

    private final ImageIndicatorView mImageIndicatorView;
    /**
     * Bound to the main looper, so page changes run on the UI thread whichever thread calls
     * loop().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean broadcastEnable = false;
    private long startMils = 3000;
    private long intevelMils = 3000;

    private final Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            int total = mImageIndicatorView.getTotalCount();
            // With 0 or 1 pages, the tick changes nothing but still reschedules itself, so it
            // keeps running until stop().
            if (total > 1) {
                // Example: with 3 pages and the current page 2, (2 + 1) % 3 = 0 goes back to the
                // first page.
                mImageIndicatorView.setCurrentItem((mImageIndicatorView.getCurrentIndex() + 1) % total);
            }
            // Reads intevelMils on every tick, so a new interval set while playing applies from
            // the next tick.
            handler.postDelayed(this, intevelMils);
        }
    };

    public AutoPlayManager(ImageIndicatorView imageIndicatorView) {
        mImageIndicatorView = imageIndicatorView;
    }

    /** 是否自动轮播 */
    public void setBroadcastEnable(boolean flag) {
        broadcastEnable = flag;
    }

    /**
     * @param startMils   开始后第一次翻页前的等待（毫秒）
     * @param intevelMils 之后每次翻页的间隔（毫秒）
     */
    public void setBroadcastTimeIntevel(long startMils, long intevelMils) {
        this.startMils = startMils;
        this.intevelMils = intevelMils;
    }

    /** 开始轮播 */
    public void loop() {
        // Removing first means repeated loop() calls leave only one pending Runnable instead of
        // stacking extra ticks. With broadcast disabled, loop() only stops playback.
        handler.removeCallbacks(playRunnable);
        if (broadcastEnable) {
            handler.postDelayed(playRunnable, startMils);
        }
    }

    /** 停止轮播 */
    public void stop() {
        handler.removeCallbacks(playRunnable);
    }
}
