package com.bravodex.bairuischool;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * @功能描述 : 微博分享的回调Activity
 */

public class WBShareActivity extends WBShareCallBackActivity {
}
