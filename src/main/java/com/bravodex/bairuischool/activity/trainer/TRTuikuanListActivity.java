/*
 * Refund screen with company and personal tabs. While it exists it listens for the
 * tuikuan_attention broadcast and reloads the personal list when one arrives. The personal
 * fragment is held in a field, so the pager and the receiver work on the same instance.
 */
package com.bravodex.bairuischool.activity.trainer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bravodex.bairuischool.R;

/**
 * 【退款管理】界面：公司 / 个人两个页签。
 * 收到 "tuikuan_attention" 广播（TuikuanAdapter 申请退款成功后发出）时重新加载个人列表。
 */
public class TRTuikuanListActivity extends TwoTabListActivity {

    /**
     * The field is initialized when the activity is constructed, before onCreate runs, so it
     * already exists when the base class asks personFragment for page 1.
     */
    private TuikuanPersonFragment personFragment = new TuikuanPersonFragment();
    Receiver broadcastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens after super.onCreate, by which time the pager already holds the
        // personal fragment.
        broadcastReceiver = new Receiver();
        IntentFilter filter = new IntentFilter("tuikuan_attention");
        // 在 onCreate 注册、onDestroy 注销，两者须成对
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 申请退款成功：重新加载个人页签的列表
            personFragment.initNotilist();
        }
    }

    @Override
    protected int titleRes() {
        return R.string.tuikuan_class;
    }

    @Override
    protected Fragment companyFragment() {
        return new TuikuanCompanyFragment();
    }

    @Override
    protected Fragment personFragment() {
        return personFragment;
    }
}
