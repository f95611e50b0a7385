/*
 * Shows the first-come-first-served activity rules page from the school server by giving
 * ServerPageActivity its title and path.
 */
package com.bravodex.bairuischool.activity.gonggong;

import com.bravodex.bairuischool.activity.ServerPageActivity;

/**
 * 先到先得的活动规则：XiandaoActivity 点“活动规则”时打开，显示服务器的规则页面
 */
public class XiandaoXiandeRuleActivity extends ServerPageActivity {

    @Override
    protected String pageTitle() {
        return "活动规则";
    }

    @Override
    protected String pagePath() {
        return "/newbairui/mobile/mobileShow/activityRule";
    }
}
