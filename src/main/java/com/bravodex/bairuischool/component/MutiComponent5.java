/*
 * Supplies a fixed hint string and the FIT_START alignment constant to GuideTipComponent. It has
 * no other members.
 */
package com.bravodex.bairuischool.component;

import com.blog.www.guideview.Component;

/**
 * 新手引导说明：StudentHomeNewFragment 学习卡（xuexika_iv）
 */
public class MutiComponent5 extends GuideTipComponent {

    public MutiComponent5() {
        super("点击这里查看您的学习卡", Component.FIT_START);
    }
}
