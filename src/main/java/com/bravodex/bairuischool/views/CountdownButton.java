/*
 * A Button that disables itself when start() is called and counts down with a main-looper Handler,
 * rewriting its text once a second. It restores the saved text and the enabled state when time
 * runs out or when the view is detached. Each tick works out the time left from
 * SystemClock.elapsedRealtime minus startTime, so a late tick does not drift the count. The
 * counting flag links start, the tick and the detach handling.
 */
package com.bravodex.bairuischool.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮：start() 后变为不可点，每秒显示“N秒后重发”，时间到后恢复可点和原来的文字。
 */
public class CountdownButton extends Button {

    /** 倒计时长度（毫秒），默认 60 秒 */
    private long length = 60 * 1000;
    /** 开始倒计时前按钮上的文字，结束时恢复 */
    private CharSequence beforeText;
    /**
     * Taken from elapsedRealtime, which keeps running during deep sleep and ignores wall-clock
     * changes.
     */
    private long startTime;
    private boolean counting = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // length is read on every tick, so setLength(0) while counting ends the count at the
            // next tick.
            long left = length - (SystemClock.elapsedRealtime() - startTime);
            if (left <= 0) {
                counting = false;
                setText(beforeText);
                setEnabled(true);
                return;
            }
            // Rounds up, so the full count shows first: with 59,400 ms left the text is "60秒后重发",
            // and it turns to 59 once 59,000 ms remain.
            setText((left + 999) / 1000 + "秒后重发");
            // Waits only until the shown number should change: at 59,400 ms left the next tick
            // comes 400 ms later; at exactly 59,000 ms the remainder is 0, so it waits a full
            // second.
            long delay = left % 1000;
            handler.postDelayed(this, delay == 0 ? 1000 : delay);
        }
    };

    public CountdownButton(Context context) {
        super(context);
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置倒计时长度（毫秒）
     */
    public void setLength(long length) {
        this.length = length;
    }

    /**
     * 开始倒计时
     */
    public void start() {
        // A second start() while counting keeps the text saved by the first one.
        if (!counting) {
            beforeText = getText();
        }
        counting = true;
        setEnabled(false);
        startTime = SystemClock.elapsedRealtime();
        // Removing any pending tick first stops a restart from running two tick chains; run() then
        // executes at once on the calling thread, so the text updates right away.
        handler.removeCallbacks(tick);
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        // With pending ticks dropped, nothing posts to the view after it leaves the window; the
        // reset leaves a reattached button clickable.
        handler.removeCallbacks(tick);
        if (counting) {
            counting = false;
            setText(beforeText);
            setEnabled(true);
        }
        super.onDetachedFromWindow();
    }
}
