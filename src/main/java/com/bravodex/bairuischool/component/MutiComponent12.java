/*
 * Guide tip aligned to its target's end, about viewing students signed up under the instructor
 * account.
 */
package com.bravodex.bairuischool.component;

import com.blog.www.guideview.Component;

/**
 * 新手引导说明：TrainerHomeNewFragment 授课人账户（people_iv）
 */
public class MutiComponent12 extends GuideTipComponent {

    public MutiComponent12() {
        super("点击这里查看授课人账户下学员的报名情况", Component.FIT_END);
    }
}
