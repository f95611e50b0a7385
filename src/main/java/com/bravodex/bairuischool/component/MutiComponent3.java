/*
 * Supplies a fixed hint string and the FIT_CENTER alignment constant to GuideTipComponent. It adds
 * no fields or methods of its own.
 */
package com.bravodex.bairuischool.component;

import com.blog.www.guideview.Component;

/**
 * 新手引导说明：StudentHomeNewFragment 待评价（daipingjia_iv）
 */
public class MutiComponent3 extends GuideTipComponent {

    public MutiComponent3() {
        super("点击这里查看待评价的课程，为上过的课打分", Component.FIT_CENTER);
    }
}
