/*
 * Lists daily notices in a pull-to-refresh list and clears the matching unread-message counter.
 * The activity creates an empty list that it shares with NoticeLstAdapter. When the intent extra
 * "information_type" is "rctz_rel", initNotilist fetches the first page from /get_daily_notify and
 * replaces the list contents. addNotilist fetches the next page, using the current list size as
 * the offset, and appends it. /reset_user_message_count is posted on creation, after each
 * successful first-page load and at the end of every initNotilist call. Each pull gesture is
 * closed by an onRefreshComplete posted one second later.
 */
package com.bravodex.bairuischool.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.common.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.adapter.NoticeLstAdapter;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.NoticeLst;
import com.bravodex.model.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeLstActivity extends SlideBackActivity implements View.OnClickListener {

    private RelativeLayout backBtn;


    private String netName;

    /**
     * Counter type sent by the reset at the end of initNotilist. Once it is set it is never
     * cleared, so later reloads keep sending "3".
     */
    private String messageType = "";

    // list内容
    private List<NoticeLst> noticeLstList;

    /**
     * Wraps the same list object as noticeLstList, so callbacks change that list in place and then
     * call notifyDataSetChanged rather than building a new adapter.
     */
    private NoticeLstAdapter noticeLstAdapter;

    // 包含listview的layout
    private PullToRefreshListView attendRecyclerView;

    /**
     * Switched between a no-data picture and the normal background, depending on whether the list
     * is empty after a load.
     */
    private ImageView parent;

    //初始化界面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_lst);
        this.setTitle(R.string.infromation_course);

        initViews();

    }


    //初始化控件
    private void initViews() {

        backBtn = (RelativeLayout) findViewById(R.id.head_back);
        parent = (ImageView) findViewById(R.id.parent);
        backBtn.setOnClickListener(this);

        attendRecyclerView = (PullToRefreshListView) findViewById(R.id.notice_recycler);
        noticeLstList = new ArrayList<NoticeLst>();
        // initNotilist runs before the adapter is assigned, so its success callback relies on
        // noticeLstAdapter being set by the time it fires.
        initNotilist();

        noticeLstAdapter = new NoticeLstAdapter(context, noticeLstList);
        attendRecyclerView.setAdapter(noticeLstAdapter);

        noticeLstAdapter.notifyDataSetChanged();
        initPullToRefresh(attendRecyclerView);
        // Clears the counter as soon as the screen opens, whether or not the list load succeeds.
        refreshDian();

        noticeLstAdapter.setOnItemClickListener(new NoticeLstAdapter.OnNoticeLstViewItemClickListener() {
            @Override
            public void onItemClick(View view) {

            }
        });
    }

    /**
     * Posts type "3" for the current user. A successful reset needs no further work, and a failure
     * shows the server message in a dialog.
     */
    private void refreshDian() {
        final UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        // Void marks a response with no payload; the TypeToken keeps the generic ApiResponse<Void>
        // type for parsing.
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        params.put("user_id", userInfo.getId());
        params.put("type", "3");
        appAction.callPostService("/reset_user_message_count", params, Void.class, type, new ActionCallbackListener<Object>() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFailure(String errorEvent, String message) {
                DialogSend(message);
                Toast.makeText(NoticeLstActivity.this,"1",Toast.LENGTH_SHORT).show();
            }
        });

    }
//刷新数据
    private void initNotilist() {

            final UserInfo userInfo = KApplication.getInstance().getUserInfo();
            Map<String, String> params = new HashMap<String, String>();
            final String informationType = getIntent().getStringExtra("information_type");
            // The extra must be present, because switching on a null String throws
            // NullPointerException. Any value other than "rctz_rel" requests no notices and goes
            // straight to the counter reset below.
            switch (informationType) {

                case "rctz_rel":

                    Type typeObjectList = new TypeToken<ApiResponse<NoticeLst>>() {
                    }.getType();
                    //获取数据内容
                    params.put("user_id", userInfo.getId());
                    params.put("token", userInfo.getToken());
                    // "0" asks for the first page; addNotilist sends the number of loaded items
                    // instead.
                    params.put("current_size", "0");
                    // Set here before the request so the reset call at the end of this method
                    // sends the daily notices' type "3"; for any other information type it stays "".
                    messageType = "3";
                    appAction.callPostService("/get_daily_notify", params, NoticeLst.class, typeObjectList, new ActionCallbackListener<List<NoticeLst>>() {
                        @Override
                        public void onSuccess(List<NoticeLst> data) {
                            // Clears the counter again once new notices have actually been
                            // received.
                            refreshDian();
                            // Clearing before adding makes a pull-down reload replace the list
                            // instead of appending duplicates of the first page.
                            noticeLstList.clear();
                            for (NoticeLst newsInfo : data) {
                                noticeLstList.add(newsInfo);
                            }
                            noticeLstAdapter.notifyDataSetChanged();
                            // An empty first page shows the no-data picture; any item restores the
                            // normal background.
                            if (noticeLstList.size() == 0) {
                                parent.setImageResource(R.drawable.nodata_big);
                            } else {
                                parent.setImageResource(R.drawable.bg);
                            }
                        }
                        @Override
                        public void onFailure(String errorEvent, String message) {
                            DialogSend(message);
                            // On failure the pull state is ended here too, besides the delayed
                            // call scheduled by the gesture.
                            attendRecyclerView.onRefreshComplete();
                        }
                    });

                    break;

                default:
                    break;
            }

        // Posted right after the load request, without waiting for its result. For information
        // types other than "rctz_rel", messageType is still "" unless it was set to "3" earlier,
        // so the type sent is empty.
        Map<String, String> resetParams = new HashMap<String, String>();
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        resetParams.put("user_id", userInfo.getId());
        resetParams.put("type", messageType);
        appAction.callPostService("/reset_user_message_count", resetParams, Void.class, type, new ActionCallbackListener<Object>() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFailure(String errorEvent, String message) {
                DialogSend(message);
            }
        });
    }
//加载后面的数据
    private void addNotilist() {

            final UserInfo userInfo = KApplication.getInstance().getUserInfo();
            Map<String, String> params = new HashMap<String, String>();
            //已加载条数，作为分页起点
            current_size = noticeLstList.size();
            final String informationType = getIntent().getStringExtra("information_type");
            switch (informationType) {

                case "rctz_rel":

                    Type typeObjectList = new TypeToken<ApiResponse<NoticeLst>>() {
                    }.getType();
                    //获取数据内容
                    params.put("user_id", userInfo.getId());
                    params.put("token", userInfo.getToken());
                    params.put("current_size", current_size + "");

                    appAction.callPostService("/get_daily_notify", params, NoticeLst.class, typeObjectList, new ActionCallbackListener<List<NoticeLst>>() {
                        @Override
                        public void onSuccess(List<NoticeLst> data) {
                            // Appends without clearing; an empty page leaves the list and
                            // background unchanged.
                            for (NoticeLst newsInfo : data) {
                                noticeLstList.add(newsInfo);
                            }
                            noticeLstAdapter.notifyDataSetChanged();
                            if (noticeLstList.size() == 0) {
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
                    break;

                default:
                    break;
            }

    }

    /**
     * Ends the pull state one second later whatever the request outcome, then reloads the first
     * page.
     */
    private void requiredData() {
        attendRecyclerView.postDelayed(new Runnable() {

            @Override
            public void run() {
                attendRecyclerView.onRefreshComplete();
            }
        }, 1000L);
        initNotilist();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Schedules the same one-second completion for a pull-up, then appends the next page.
        attendRecyclerView.postDelayed(new Runnable() {

            @Override
            public void run() {
                attendRecyclerView.onRefreshComplete();

            }
        }, 1000L);
        addNotilist();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        // A pull-down reloads from the start, which replaces rather than extends the list.
        requiredData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 顶部的返回按钮
            case R.id.head_back:
                finish();
                break;
        }
    }


    //无数据提示
    private void DialogSave() {
        // Shows the no-data string in a dialog whose confirm button only dismisses it.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.no_date));
        builder.setPositiveButton(getResources().getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {


                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();


                    }


                });

        builder.create().show();
    }

    //消息提示
    private void DialogSend(String s) {
        // Shows a given message, such as a server error, in a dialog whose confirm button only
        // dismisses it.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(s);
        builder.setPositiveButton(getResources().getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {


                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();


                    }


                });

        builder.create().show();
    }
}
