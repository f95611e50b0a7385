/*
 * Shows refund notifications as a paged list. The information_type intent extra picks the request,
 * and only tk_rel sets an endpoint and its parameters. initNotilist loads the first page with
 * offset 0 and replaces refundLstList; addNotilist asks for the next page from the current list
 * size and appends to it. Pulling down runs the first and pulling up runs the second. refreshDian
 * posts to /reset_user_message_count when the screen opens and again after every successful
 * first-page load. Every failure shows the server message in a dialog through DialogSend.
 */
package com.bravodex.bairuischool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.common.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.adapter.RefundLstAdapter;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.RefundList;
import com.bravodex.model.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RefundLstActivity extends SlideBackActivity implements View.OnClickListener {
    private RelativeLayout backBtn;
    private PullToRefreshListView attendRecyclerView;
    private RefundLstAdapter noticeLstAdapter;
    private ImageView parent;
    private List<RefundList> refundLstList;
    /**
     * Endpoint path set in the information_type switch; both loaders write it before posting.
     */
    private String netName;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_notice_lst);
        this.setTitle(R.string.infromation_refund);
        this.initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        backBtn = (RelativeLayout) findViewById(R.id.head_back);
        parent = (ImageView) findViewById(R.id.parent);
        backBtn.setOnClickListener(this);

        attendRecyclerView = (PullToRefreshListView) findViewById(R.id.notice_recycler);
        refundLstList = new ArrayList<>();
        initNotilist();
        noticeLstAdapter = new RefundLstAdapter(context, refundLstList);
        attendRecyclerView.setAdapter(noticeLstAdapter);
        noticeLstAdapter.notifyDataSetChanged();
        this.initPullToRefresh(attendRecyclerView);
        //点击子条目的事件监听
        noticeLstAdapter.setOnItemClickListener(new RefundLstAdapter.OnNoticeLstViewItemClickListener() {
            @Override
            public void onItemClick(View view) {

            }
        });

        // Posted once here and again by each successful initNotilist reply, so opening the screen
        // sends this reset twice when the first load succeeds.
        refreshDian();
    }

    private void initNotilist() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();

        Map<String, String> parms = new HashMap<>();

        Type type = new TypeToken<ApiResponse<RefundList>>() {
        }.getType();
        // The extra must be present, since a switch on a null String throws NullPointerException.
        // tk_rel is the only case.
        switch (getIntent().getStringExtra("information_type")) {
            case "tk_rel":
                netName = "/get_refund_notify";
                parms.put("user_id", userInfo.getId());
                parms.put("token", userInfo.getToken());
                // The first page always starts at offset 0.
                parms.put("current_size", 0 + "");
                break;
        }

        appAction.callPostService(netName, parms, RefundList.class, type, new ActionCallbackListener<List<RefundList>>() {
            @Override
            public void onSuccess(List<RefundList> data) {
                refreshDian();
                // Clearing before adding makes this a full replace, so a pull-down after several
                // pages returns to just the first page.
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
                // A failure closes the refresh indicator at once, in addition to any delayed close
                // scheduled by the pull handlers.
                attendRecyclerView.onRefreshComplete();
            }
        });
    }

    /**
     * Offset for paging; each load-more sets it to the number of items already shown.
     */
    int current_size = 0;

    private void addNotilist() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();

        Map<String, String> parms = new HashMap<>();
        //已加载条数，作为分页起点
        current_size = refundLstList.size();
        Type type = new TypeToken<ApiResponse<RefundList>>() {
        }.getType();

        switch (getIntent().getStringExtra("information_type")) {
            case "tk_rel":
                netName = "/get_refund_notify";
                parms.put("user_id", userInfo.getId());
                parms.put("token", userInfo.getToken());
                // Example: with 20 rows shown, current_size becomes 20 and is sent as the offset.
                // The reply is appended, and an empty reply leaves the list as it was.
                parms.put("current_size", current_size + "");
                break;
        }

        appAction.callPostService(netName, parms, RefundList.class, type, new ActionCallbackListener<List<RefundList>>() {
            @Override
            public void onSuccess(List<RefundList> data) {
                // Appends without clearing. Unlike initNotilist, this reply does not call
                // refreshDian.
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
        attendRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                attendRecyclerView.onRefreshComplete();
            }
        }, 1000);
        initNotilist();
    }

    /**
     * Pulling up loads the next page instead of reloading. The indicator still closes after a
     * fixed 1000 ms.
     */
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
                this.finish();
                break;
        }
    }

    /**
     * Posts user_id and type "2" to /reset_user_message_count with no token. A success is ignored,
     * and only a failure is shown, through DialogSend.
     */
    private void refreshDian() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();

        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        parms.put("user_id", userInfo.getId());
        parms.put("type", "2");
        appAction.callPostService("/reset_user_message_count", parms, Void.class, type, new ActionCallbackListener<Object>() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                DialogSend(message);
            }
        });
    }

    /**
     * Shows the no_date string in a dialog whose confirm button only dismisses it.
     */
    private void DialogSave() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.no_date));
        builder.setPositiveButton(getResources().getString(
                R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(
                            android.content.DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Used by every failure path here to show the server message. Its one button only dismisses.
     */
    private void DialogSend(String title) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(title);
        builder.setPositiveButton(getResources().getString(
                R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(
                            android.content.DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
