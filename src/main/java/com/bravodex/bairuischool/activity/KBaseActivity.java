/*
 * Base class for the app's activities. onCreate resolves the application context, the KApplication
 * and its AppAction for subclasses, and registers the activity with ActivityCollector; on KitKat
 * and later it also makes the status bar translucent. onDestroy removes the registration again.
 * Pull-to-refresh views set up with initPullToRefresh call back into onPullDownToRefresh and
 * onPullUpToRefresh, which route to getPage with LOAD_REFRESH or LOAD_MORE. The title helpers and
 * backButton depend on the shared head_title and head_back views.
 */
package com.bravodex.bairuischool.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.util.ActivityCollector;
import com.bravodex.bairuischool.util.UmengUtils;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.core.AppAction;

public abstract class KBaseActivity extends FragmentActivity implements PullToRefreshBase.OnRefreshListener2 {

    /**共用下拉刷新上拉加载PullToRefreshListView**/
    public PullToRefreshBase plv_refresh;
    /**
     * Pulling down starts the list over; pulling up asks for more without resetting anything.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getPage(LOAD_REFRESH);
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getPage(LOAD_MORE);
    }
    protected  int current_size = 0;
    protected String pageTime = System.currentTimeMillis()+"";
    protected String lastTime = "";
    /**
     * 
     * @param load_type 加载类型（LOAD_MORE 或 LOAD_REFRESH）
     */
    protected boolean getPage(int load_type){
        switch (load_type) {
            case LOAD_REFRESH:
                current_size = 0;
                pageTime = System.currentTimeMillis()+"";
                lastTime = "";
                break;
            case LOAD_MORE:

                break;
            default:
                break;
        }
        return true;
    }
    public void initPullToRefresh(PullToRefreshBase pullToRefresh){
        // BOTH enables pull-down and pull-up, and registering this activity as the listener sends
        // both gestures to getPage.
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefresh.setOnRefreshListener(this);

        // (true, false) addresses only the header labels; (false, true) below addresses only the
        // footer labels.
        ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("加载中");// 刷新时
        startLabels.setReleaseLabel("释放更新");// 下拉达到一定距离时，显示的提示
        // 上拉刷新标签
        ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("加载中");// 刷新时
        endLabels.setReleaseLabel("释放加载");// 上拉达到一定距离时，显示的提示
    }

    public static final int LOAD_MORE = 1;
    public static final int LOAD_REFRESH = 2;
    public RelativeLayout mbackButton;
    public  final static int NUMBER_PER_PAGE = 10;
    public  final static String PREFS_NAME = "MyPrefsFile";
    /**
     * Set in onCreate to the application context, which outlives this activity. Subclasses use it
     * for toasts, and the UmengUtils calls use it too.
     */
    public Context context;
    /**
     * KApplication,AppAction
     */
    public  KApplication application;
    public  AppAction appAction;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclass code that runs after super.onCreate can rely on context, application and
        // appAction being set.
        context = getApplicationContext();

        application = (KApplication) getApplication();
        appAction = application.getAppAction();
        ActivityCollector.addActivity(this);

        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow()
                    .getAttributes();
            // The flag is OR-ed into the existing window flags so that flags already set stay on;
            // FLAG_TRANSLUCENT_STATUS exists from API 19.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
    }
    /**
     * 设置页面标题
     *
     * @param resId
     */
    public void setTitle(int resId) {
        super.setTitle(resId);

        // head_title exists only after setContentView, so an earlier call sets only the window
        // title. A resId of 0 shows the activity's current title instead of a string resource.
        TextView textView = (TextView) findViewById(R.id.head_title);
        if (textView != null) {
            textView.setText(resId == 0 ? this.getTitle() : getString(resId));
        }
    }

    /**
     * 设置页面标题
     *
     * @param title
     */
    public void setTitle(String title) {
        super.setTitle(title);

        TextView textView = (TextView) findViewById(R.id.head_title);

        // A null title is shown as 无 rather than left blank.
        if (textView != null) {
            textView.setText(title == null ? "无" : title);
        }
    }

    @Override
    protected void onDestroy() {
        Utils.closeDialog();
        super.onDestroy();
        // Undoes the ActivityCollector registration made in onCreate.
        ActivityCollector.removeActivity(this);
    };

    /**
     * 每次返回前将配置重置为默认值
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();

        // Every call resets the configuration to defaults before the Resources are returned, so a
        // user-chosen font scale, for example, is replaced by 1.0.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics()); // 恢复默认配置

        return res;
    }

    /**
     * Asks the package manager for the named package. If the lookup throws, as it does when the
     * package is not installed, the result is false.
     */
    public boolean isWebchatAvaliable() {
        boolean available = false;
        try {
            getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
            available = true;
        } catch (Exception ex) {
            available = false;
        }
        return available;
    }

    public void backButton(){
        // The layout must contain head_back; tapping it just finishes this activity.
        mbackButton=(RelativeLayout) findViewById(R.id.head_back);
        mbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    protected void onResume() {
        super.onResume();
        // Relies on context having been set in onCreate.
        UmengUtils.onResumeToActivity(context);
    }

    protected void onPause() {
        super.onPause();
        UmengUtils.onPauseToActivity(context);
    }
}
