/*
 * Shows the registration agreement page from the school server by giving ServerPageActivity its
 * title and page path.
 */
package com.bravodex.bairuischool.activity;

/**
 * 注册协议：RegisterActivity 的协议链接打开，显示学校服务器上的协议页
 */
public class RegistAgreetmentActivity extends ServerPageActivity {

    @Override
    protected String pageTitle() {
        return "注册协议";
    }

    @Override
    protected String pagePath() {
        return "/newbairui/mobile/mobileShow/registAgreement";
    }
}
