/*
 * Guide tip centred under its target, asking the user to edit a student's study card.
 */
package com.bravodex.bairuischool.component;

import com.blog.www.guideview.Component;

/**
 * 新手引导说明：TrainerHomeNewFragment 学习卡（xuexika_iv）
 */
public class MutiComponent11 extends GuideTipComponent {

    public MutiComponent11() {
        super("点击这里编辑学员的学习卡", Component.FIT_CENTER);
    }
}
