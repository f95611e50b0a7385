/*
 * Supplies a fixed hint string and the FIT_START alignment constant to GuideTipComponent. It adds
 * no fields or methods of its own.
 */
package com.bravodex.bairuischool.component;

import com.blog.www.guideview.Component;

/**
 * 新手引导说明：StudentHomeNewFragment 扫一扫（saosao_iv）
 */
public class MutiComponent2 extends GuideTipComponent {

    public MutiComponent2() {
        super("点击这里扫一扫课程二维码，即可报名或签到", Component.FIT_START);
    }
}
