/*
 * Supplies a fixed hint string and the FIT_CENTER alignment constant to GuideTipComponent. It has
 * no other members.
 */
package com.bravodex.bairuischool.component;

import com.blog.www.guideview.Component;

/**
 * 新手引导说明：ManagerHomeNewFragment 评分管理（pingfen_iv）
 */
public class MutiComponent9 extends GuideTipComponent {

    public MutiComponent9() {
        super("点击这里查看课程的评分", Component.FIT_CENTER);
    }
}
