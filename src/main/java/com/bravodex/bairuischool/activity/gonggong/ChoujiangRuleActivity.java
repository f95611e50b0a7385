/*
 * Shows the prize draw rules page. Unlike the other server pages here, its path starts with /app
 * instead of /newbairui.
 */
package com.bravodex.bairuischool.activity.gonggong;

import com.bravodex.bairuischool.activity.ServerPageActivity;

/**
 * 抽奖规则：ChouJiangActivity 的网页点到 /mobileShow/toPrizeRules 时打开，显示服务器的规则页面
 */
public class ChoujiangRuleActivity extends ServerPageActivity {

    @Override
    protected String pageTitle() {
        return "抽奖规则";
    }

    @Override
    protected String pagePath() {
        return "/app/mobile/mobileShow/toPrizeRules";
    }
}
