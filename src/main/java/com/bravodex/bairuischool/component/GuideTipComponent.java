/*
 * Shared base for the new-user guide tips. getView inflates layer_guide_tip and writes the
 * subclass's tip text into it. The getters then place that layer under the highlighted view with
 * no horizontal shift, aligned by the fitPosition the subclass passed in.
 */
package com.bravodex.bairuischool.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blog.www.guideview.Component;
import com.bravodex.bairuischool.R;

/**
 * 新手引导说明的共同部分：所指控件下方 10 px 显示一段说明文字，按 fitPosition 对齐
 */
public abstract class GuideTipComponent implements Component {
    private final String tip;
    private final int fitPosition;

    protected GuideTipComponent(String tip, int fitPosition) {
        this.tip = tip;
        this.fitPosition = fitPosition;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // A fresh layer is inflated on every call, with no parent.
        View view = inflater.inflate(R.layout.layer_guide_tip, null);
        TextView text = (TextView) view.findViewById(R.id.guide_tip_text);
        text.setText(tip);
        return view;
    }

    @Override
    public int getAnchor() {
        return Component.ANCHOR_BOTTOM;
    }

    @Override
    public int getFitPosition() {
        return fitPosition;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        // The tip starts 10 below the target's bottom edge.
        return 10;
    }
}
