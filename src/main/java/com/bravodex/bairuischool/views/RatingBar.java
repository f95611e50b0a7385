/*
 * Shows a score as five ImageViews that init adds, and setStar gives each one the full, half or
 * empty star image after rounding the score to half stars. setStar reads children 0 to 4 by index,
 * so it relies on those stars being the first five children.
 */
package com.bravodex.bairuischool.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravodex.bairuischool.R;

/**
 * 五颗星的评分显示：xing1 整星，xing2 半星，xing3 空星。
 */
public class RatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;

    public RatingBar(Context context) {
        super(context);
        init();
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(getContext());
            star.setImageResource(R.drawable.xing3);
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 显示分数，按半颗星取整：例如 3.7 显示三颗半，3.8 显示四颗。
     */
    public void setStar(float star) {
        // Counts in half stars and clamps to 0..10: 3.7 × 2 = 7.4 rounds to 7; negative scores
        // show all empty and anything above 5 shows all full.
        int halves = Math.round(star * 2);
        halves = Math.max(0, Math.min(STAR_COUNT * 2, halves));
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView view = (ImageView) getChildAt(i);
            // Star i is full once halves reach 2(i+1); with halves 7, stars 0 to 2 are full, 7 ==
            // 2×3+1 makes star 3 half, and star 4 stays empty.
            if (halves >= (i + 1) * 2) {
                view.setImageResource(R.drawable.xing1);
            } else if (halves == i * 2 + 1) {
                view.setImageResource(R.drawable.xing2);
            } else {
                view.setImageResource(R.drawable.xing3);
            }
        }
    }
}
