package com.bravodex.bairuischool.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blog.www.guideview.Component;
import com.bravodex.bairuischool.R;

/**
 * 新手引导说明：TrainerHomeNewFragment 学习卡（xuexika_iv）
 */
public class MutiComponent11 implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layer_guide_tip, null);
        TextView text = (TextView) view.findViewById(R.id.guide_tip_text);
        text.setText("点击这里编辑学员的学习卡");
        return view;
    }

    @Override
    public int getAnchor() {
        return Component.ANCHOR_BOTTOM;
    }

    @Override
    public int getFitPosition() {
        return Component.FIT_CENTER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 10;
    }
}
