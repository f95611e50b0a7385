/*
 * Supplies a fixed hint string and the FIT_CENTER alignment constant to GuideTipComponent. It has
 * no other members.
 */
package com.bravodex.bairuischool.component;

import com.blog.www.guideview.Component;

/**
 * 新手引导说明：ManagerHomeNewFragment 签到（qiandao_iv）
 */
public class MutiComponent6 extends GuideTipComponent {

    public MutiComponent6() {
        super("点击这里查看学员的签到情况", Component.FIT_CENTER);
    }
}
