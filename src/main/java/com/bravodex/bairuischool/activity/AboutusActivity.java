/*
 * Shows the school server's about-us page by giving ServerPageActivity its title and page path.
 */
package com.bravodex.bairuischool.activity;

/**
 * 关于我们：显示学校服务器上的介绍页
 */
public class AboutusActivity extends ServerPageActivity {

    @Override
    protected String pageTitle() {
        return "关于我们";
    }

    @Override
    protected String pagePath() {
        return "/newbairui/mobile/mobileShow/aboutUs";
    }
}
