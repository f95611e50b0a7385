/*
 * Guide tip aligned to its target's start, about viewing the evaluations students have submitted.
 */
package com.bravodex.bairuischool.component;

import com.blog.www.guideview.Component;

/**
 * 新手引导说明：TrainerHomeNewFragment 已评价（kanpingjia_iv）
 */
public class MutiComponent13 extends GuideTipComponent {

    public MutiComponent13() {
        super("点击这里查看学员已提交的评价", Component.FIT_START);
    }
}
