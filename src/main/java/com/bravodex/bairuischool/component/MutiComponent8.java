/*
 * Supplies a fixed hint string and the FIT_START alignment constant to GuideTipComponent. It has
 * no other members.
 */
package com.bravodex.bairuischool.component;

import com.blog.www.guideview.Component;

/**
 * 新手引导说明：ManagerHomeNewFragment 课堂照片（pic_iv）
 */
public class MutiComponent8 extends GuideTipComponent {

    public MutiComponent8() {
        super("点击这里查看课堂照片及视频", Component.FIT_START);
    }
}
