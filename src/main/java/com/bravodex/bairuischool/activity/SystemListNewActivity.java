/*
 * Shows a pull-to-refresh list of notification records fetched from the notify list endpoint with
 * type 5, and opens a detail screen chosen by each row's type when the row is tapped. initNotilist
 * replaces the shared refundLstList with the first page, and addNotilist appends the next page
 * using the current list size as the offset. Both feed the same XiaoxiAdapter in place, so the
 * list and the adapter stay in step. Pull-down goes through requiredData and pull-up through
 * onPullUpToRefresh, and each closes the refresh indicator on a one-second timer rather than when
 * the response arrives. The first page is also reloaded on every onResume.
 */
package com.bravodex.bairuischool.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.common.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.activity.gonggong.KetangDetailActivity;
import com.bravodex.bairuischool.activity.gonggong.RichengDetailActivity;
import com.bravodex.bairuischool.activity.gonggong.SysDetailActivity;
import com.bravodex.bairuischool.activity.gonggong.XiaofeiDetailActivity;
import com.bravodex.bairuischool.activity.gonggong.YiTuikuanDetailActivity;
import com.bravodex.bairuischool.adapter.XiaoxiAdapter;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.ClassRoom;
import com.bravodex.model.UserInfo;
import com.bravodex.model.XiaoxiModel;
import com.bravodex.model.ZidianModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SystemListNewActivity extends SlideBackActivity implements View.OnClickListener {
    // 标题返回键
    private RelativeLayout backBtn;
    /**
     * Background image that each successful load switches between the no-data picture (empty list)
     * and the normal background.
     */
    private ImageView parent;
    private PullToRefreshListView attendRecyclerView;
    private XiaoxiAdapter noticeLstAdapter;
    /**
     * Backing list shared with the adapter; the callbacks clear or append to it in place and then
     * call notifyDataSetChanged, so replacing it with a new list object would detach it from the
     * adapter.
     */
    private List<XiaoxiModel> refundLstList;
    private String netName;
    private int authory;
    /**
     * Paging offset sent to the server, set from the list size just before each load-more request.
     */
    private int current_size = 0;

    private String TAG = "Refresh";

    List<ZidianModel> list = new ArrayList<>();

    public interface OnOneFragmentClickListener {
        void onArticleClick(String article);
    }

    OnOneFragmentClickListener mCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_list);
        setTitle(R.string.infromation_sys);
        initViews();
    }

    private void initViews() {

        if (KApplication.getInstance() != null) {
            authory = KApplication.getInstance().getAuthory();
        }

        backBtn = (RelativeLayout) findViewById(R.id.head_back);
        backBtn.setOnClickListener(this);

        parent = (ImageView) findViewById(R.id.parent);

        attendRecyclerView = (PullToRefreshListView) findViewById(R.id.notice_recycler);

        // The list must exist before initNotilist runs, since that request's success callback
        // clears and fills it.
        refundLstList = new ArrayList<>();
        initNotilist();
        noticeLstAdapter = new XiaoxiAdapter(this, refundLstList);
        attendRecyclerView.setAdapter(noticeLstAdapter);
        noticeLstAdapter.notifyDataSetChanged();
        initPullToRefresh(attendRecyclerView);

        noticeLstAdapter.setOnItemClickListener(new XiaoxiAdapter.OnCourseViewItemClickListener() {
            @Override
            public void onItemClick(View view, int pt) {
                // Routing by the row's type: 0 opens KetangDetailActivity, 1 and 2 share
                // YiTuikuanDetailActivity, and 3, 4 and 5 each have their own screen; any other
                // type does nothing. Types 0 to 2 send getNotify_id under the "notifyId" key,
                // while types 3 to 5 send getId under that same key.
                int type = refundLstList.get(pt).getType();

                if (type == 0) {
                    Intent intent = new Intent(SystemListNewActivity.this, KetangDetailActivity.class);
                    intent.putExtra("notifyId", refundLstList.get(pt).getNotify_id());
                    intent.putExtra("type", refundLstList.get(pt).getType());
                    startActivity(intent);
                } else if (type == 1 || type == 2) {
                    Intent intent = new Intent(SystemListNewActivity.this, YiTuikuanDetailActivity.class);
                    intent.putExtra("notifyId", refundLstList.get(pt).getNotify_id());
                    intent.putExtra("type", refundLstList.get(pt).getType());
                    startActivity(intent);
                } else if (type == 3) {
                    Intent intent = new Intent(SystemListNewActivity.this, XiaofeiDetailActivity.class);
                    intent.putExtra("notifyId", refundLstList.get(pt).getId());
                    intent.putExtra("type", refundLstList.get(pt).getType());
                    startActivity(intent);
                } else if (type == 4) {
                    Intent intent = new Intent(SystemListNewActivity.this, RichengDetailActivity.class);
                    intent.putExtra("notifyId", refundLstList.get(pt).getId());
                    intent.putExtra("type", refundLstList.get(pt).getType());
                    startActivity(intent);
                } else if (type == 5) {
                    Intent intent = new Intent(SystemListNewActivity.this, SysDetailActivity.class);
                    intent.putExtra("notifyId", refundLstList.get(pt).getId());
                    intent.putExtra("type", refundLstList.get(pt).getType());
                    startActivity(intent);
                }


            }
        });


    }

    @Override
    public void initPullToRefresh(PullToRefreshBase pulltoRefreshList) {
        // ListView监听
        pulltoRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        // The activity itself receives the callbacks, which are onPullDownToRefresh and
        // onPullUpToRefresh below.
        pulltoRefreshList.setOnRefreshListener(this);
        // The proxy for (true, false) changes only the header labels; the one for (false, true)
        // below changes only the footer labels.
        ILoadingLayout startLabels = pulltoRefreshList.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("加载中");// 刷新时
        startLabels.setReleaseLabel("释放更新");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = pulltoRefreshList.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("加载中");// 刷新时
        endLabels.setReleaseLabel("释放加载");// 上拉达到一定距离时，显示的提示
    }

    private void initNotilist() {
        final UserInfo userInfo = KApplication.getInstance().getUserInfo();
        final Map<String, String> parms = new HashMap<String, String>();

        Type type = new TypeToken<ApiResponse<XiaoxiModel>>() {
        }.getType();
        netName = "/notify/getNotifyList";
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        // Offset 0 always asks for the first page, which is why onSuccess replaces the rows
        // instead of appending them.
        parms.put("current_size", "0");

        parms.put("type", "5");

        appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<XiaoxiModel>>() {
            @Override
            public void onSuccess(List<XiaoxiModel> data) {
                // Clearing first stops a reload from duplicating rows already shown; an empty
                // result leaves the list empty and shows the no-data image.
                refundLstList.clear();
                refundLstList.addAll(data);
                noticeLstAdapter.notifyDataSetChanged();

                if (refundLstList.size() == 0) {
                    parent.setImageResource(R.drawable.nodata_big);
                } else {
                    parent.setImageResource(R.drawable.bg);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                DialogSend(message);
                // On failure the indicator is also closed here, in addition to the one-second
                // timer.
                attendRecyclerView.onRefreshComplete();
            }
        });
    }

    private void addNotilist() {
        final UserInfo userInfo = KApplication.getInstance().getUserInfo();
        final Map<String, String> parms = new HashMap<String, String>();
        // The offset equals the number of rows already held. For example, with 20 rows shown the
        // request sends current_size "20" to ask for what follows them.
        current_size = refundLstList.size();
        Type type = new TypeToken<ApiResponse<XiaoxiModel>>() {
        }.getType();
        netName = "/notify/getNotifyList";
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", "" + current_size);
        parms.put("type", "5");

        appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<XiaoxiModel>>() {
            @Override
            public void onSuccess(List<XiaoxiModel> data) {
                // Appends without clearing, so an empty page leaves the list unchanged.
                refundLstList.addAll(data);
                noticeLstAdapter.notifyDataSetChanged();


                if (refundLstList.size() == 0) {
                    parent.setImageResource(R.drawable.nodata_big);
                } else {
                    parent.setImageResource(R.drawable.bg);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                DialogSend(message);
                attendRecyclerView.onRefreshComplete();
            }
        });
    }

    private void requiredData() {
        // Closes the indicator one second after the pull whether or not the request has finished,
        // because onSuccess never calls onRefreshComplete.
        attendRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                attendRecyclerView.onRefreshComplete();
            }
        }, 1000);

        initNotilist();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        attendRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                attendRecyclerView.onRefreshComplete();
            }
        }, 1000);

        addNotilist();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        requiredData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                // 返回键
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        // Reloads the first page each time the screen comes back to the foreground, for example
        // after returning from a detail screen. On first launch this follows the call made in
        // initViews, so two first-page requests go out.
        initNotilist();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onAttach");
        EventBus.getDefault().unregister(this);
    }
    /**
     * Shows a modal dialog with the server's message and a single confirm button that only
     * dismisses it.
     */
    private void DialogSend(String title) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(title);
        builder.setPositiveButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
