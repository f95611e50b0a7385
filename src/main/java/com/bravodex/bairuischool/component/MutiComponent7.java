/*
 * Supplies a fixed hint string and the FIT_END alignment constant to GuideTipComponent. It has no
 * other members.
 */
package com.bravodex.bairuischool.component;

import com.blog.www.guideview.Component;

/**
 * 新手引导说明：ManagerHomeNewFragment 发通知（tongzhi_iv）
 */
public class MutiComponent7 extends GuideTipComponent {

    public MutiComponent7() {
        super("点击这里给上课的学员发送通知", Component.FIT_END);
    }
}
