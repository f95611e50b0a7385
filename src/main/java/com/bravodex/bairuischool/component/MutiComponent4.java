/*
 * Supplies a fixed hint string and the FIT_CENTER alignment constant to GuideTipComponent. It has
 * no other members.
 */
package com.bravodex.bairuischool.component;

import com.blog.www.guideview.Component;

/**
 * 新手引导说明：StudentHomeNewFragment 下载（download_iv）
 */
public class MutiComponent4 extends GuideTipComponent {

    public MutiComponent4() {
        super("点击这里下载课程资料", Component.FIT_CENTER);
    }
}
