/*
 * Gives fragments the same paging state, pull-to-refresh wiring, title helpers and back button
 * binding as the activity base, but reaches views and services through the host activity. Setup
 * happens in onActivityCreated: it stores the application context, the KApplication and its
 * AppAction, and registers the host activity with ActivityCollector. From KitKat on it also turns
 * on a translucent status bar. onDestroyView unregisters the host, so the registration follows the
 * fragment's view lifecycle.
 */
package com.bravodex.bairuischool.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 *方法基类
 */
public abstract class KBaseFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2 {

    /**共用下拉刷新上拉加载PullToRefreshListView**/
    public PullToRefreshBase plv_refresh;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns Fragment's default view; subclasses that show a layout override this.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context, application and appAction stay null until this callback, so earlier lifecycle
        // code in subclasses cannot use them.
        context =getActivity().getApplicationContext();

        application = (KApplication) getActivity().getApplication();
        appAction = application.getAppAction();
        // The host activity is registered here, not the fragment; a KBaseActivity host also
        // registers itself in its own onCreate.
        ActivityCollector.addActivity(getActivity());

        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getActivity().getWindow()
                    .getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Same routing as the activity base: pull down refreshes, pull up loads more.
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
        // Both pull directions are enabled and routed to this fragment's getPage.
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefresh.setOnRefreshListener(this);

        // (true, false) sets the header labels; (false, true) below sets the footer labels.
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
    public static final int NUMBER_PER_PAGE = 10;
    public static final String PREFS_NAME = "MyPrefsFile";
    /**
     * Filled in onActivityCreated with the host's application context.
     */
    public Context context;
    /**
     * KApplication,AppAction
     */
    public KApplication application;
    public AppAction appAction;
    /**
     * 设置页面标题
     *
     * @param resId
     */
    public void setTitle(int resId) {
        // head_title is looked up in the host activity's layout, not in the fragment's own view,
        // and unlike the activity version the window title is left unchanged. A resId of 0 falls
        // back to the host's title.
        TextView textView = (TextView) getActivity().findViewById(R.id.head_title);
        if (textView != null) {
            textView.setText(resId == 0 ? getActivity().getTitle() : getString(resId));
        }
    }

    /**
     * 设置页面标题
     *
     * @param title
     */
    public void setTitle(String title) {

        TextView textView = (TextView) getActivity().findViewById(R.id.head_title);

        // A null title is shown as 无.
        if (textView != null) {
            textView.setText(title == null ? "无" : title);
        }
    }

    @Override
    public void onDestroyView() {
        Utils.closeDialog();
        super.onDestroyView();
        // Removes the host registered in onActivityCreated; a recreated view registers it again.
        ActivityCollector.removeActivity(getActivity());
    }

    public boolean isWebchatAvaliable() {
        boolean available = false;
        try {
            // Missing packages make the lookup throw, which yields false.
            getActivity().getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
            available = true;
        } catch (Exception ex) {
            available = false;
        }
        return available;
    }

    public void backButton(){
        // Binds the host's head_back; tapping it finishes the whole host activity, not just this
        // fragment.
        mbackButton=(RelativeLayout) getActivity().findViewById(R.id.head_back);
        mbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }
    public void onResume() {
        super.onResume();
        // Passes the application context set in onActivityCreated, so onResume depends on that
        // callback having run.
        UmengUtils.onResumeToActivity(context);
    }

    public void onPause() {
        super.onPause();
        UmengUtils.onPauseToActivity(context);
    }



}
