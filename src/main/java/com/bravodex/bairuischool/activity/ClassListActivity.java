/*
 * Shows a list of class notifications that loads by pages, chosen by the "information_type" intent
 * extra. Only "kt_rel" is mapped to an endpoint ("/get_class_notify") and its parameters.
 * initNotilist loads from offset 0 and replaces the list. addNotilist appends the next page, using
 * the number of rows already loaded as the offset. refreshDian asks the server to reset the user's
 * message count. Pull-down runs a full reload and pull-up appends, and both close the refresh
 * indicator after one second. Every failure is shown in a CustomDialog that carries the server
 * message.
 */
package com.bravodex.bairuischool.activity;

import android.content.DialogInterface;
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
import com.bravodex.bairuischool.adapter.ClassLstAdapter;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.CourseNoticeLst;
import com.bravodex.model.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：通知列表
 */
public class ClassListActivity extends SlideBackActivity implements View.OnClickListener {

    private ClassLstAdapter noticeLstAdapter;
    private PullToRefreshListView attendRecyclerView;
    private List<CourseNoticeLst> refundLstList;

    private RelativeLayout backBtn;
    /**
     * Set inside the switch on the information type and reused by both load methods, so a type
     * that doesn't match leaves whatever value it held before, null on the first load.
     */
    private String netName;
    private ImageView parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_class_list);
        this.setTitle(R.string.infromation_class);
        initViews();
    }


    private void initViews() {
        backBtn=(RelativeLayout)findViewById(R.id.head_back);
        parent=(ImageView)findViewById(R.id.parent);
        backBtn.setOnClickListener(this);
        attendRecyclerView=(PullToRefreshListView)findViewById(R.id.notice_recycler);
        // The list is created before the first request and before the adapter, so the
        // ClassLstAdapter built below wraps the same instance that the callbacks fill.
        refundLstList=new ArrayList<>();

        initNotilist();


        noticeLstAdapter = new ClassLstAdapter(context, refundLstList);
        attendRecyclerView.setAdapter(noticeLstAdapter);
        noticeLstAdapter.notifyDataSetChanged();
        initPullToRefresh(attendRecyclerView);
        noticeLstAdapter.setOnItemClickListener(new ClassLstAdapter.OnNoticeLstViewItemClickListener() {
            @Override
            public void onItemClick(View v) {
            }
        });


        // The count reset is sent once when the screen opens and again after each successful full
        // reload in initNotilist.
        refreshDian();


    }

    private void initNotilist() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();

        Type type = new TypeToken<ApiResponse<CourseNoticeLst>>() {
        }.getType();
        // A switch on a String throws a NullPointerException when the extra is missing. Any value
        // other than "kt_rel" adds no parameters.
        switch (getIntent().getStringExtra("information_type")) {
            case "kt_rel":
                netName = "/get_class_notify";
                parms.put("user_id", userInfo.getId());
                parms.put("token", userInfo.getToken());
                // Offset "0" asks for the first page, which is why the success handler below
                // replaces the list rather than adding to it.
                parms.put("current_size", "0");
                break;
        }
        appAction.callPostService(netName, parms, CourseNoticeLst.class,
                type, new ActionCallbackListener<List<CourseNoticeLst>>() {
                    @Override
                    public void onSuccess(List<CourseNoticeLst> Lst) {
                        refreshDian();


                        // Full replacement: any pages added earlier by pull-up are dropped, and
                        // only the first page remains.
                        refundLstList.clear();
                        refundLstList.addAll(Lst);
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
                        // On failure the indicator is closed at once, and the one-second delayed
                        // close from the pull handler still runs later.
                        attendRecyclerView.onRefreshComplete();

                    }
                });
    }
    private void addNotilist() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();


        //已加载条数，作为分页起点
        current_size=refundLstList.size();

        Type type = new TypeToken<ApiResponse<CourseNoticeLst>>() {
        }.getType();
        switch (getIntent().getStringExtra("information_type")) {
            case "kt_rel":
                netName = "/get_class_notify";
                parms.put("user_id", userInfo.getId());
                parms.put("token", userInfo.getToken());
                parms.put("current_size", ""+current_size);
                break;
        }
        appAction.callPostService(netName, parms, CourseNoticeLst.class,
                type, new ActionCallbackListener<List<CourseNoticeLst>>() {
                    @Override
                    public void onSuccess(List<CourseNoticeLst> Lst) {

                        // Rows are added to the end without clearing. An empty page leaves the
                        // list as it was, and the background keeps the normal image as long as
                        // earlier rows exist.
                        refundLstList.addAll(Lst);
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

    /**
     * Pull-down path: schedules the indicator to close after 1000 ms and then reloads from offset
     * 0.
     */
    private void requiredData() {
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

        // Pull-up uses the same fixed one-second close but calls addNotilist, so it adds the next
        // page instead of reloading.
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
            //返回
            case R.id.head_back:
                finish();
                break;
        }
    }

    /**
     * The request sends only the user id and type "1", without the token that the list requests
     * include.
     */
    private void refreshDian() {
            UserInfo userInfo = KApplication.getInstance().getUserInfo();
            Map<String,String> parms=new HashMap<>();

            // The response has no data, so the success callback is empty. Only a failure produces
            // visible output, through the dialog.
            Type type = new TypeToken<ApiResponse<Void>>() {}.getType();
            parms.put("user_id", userInfo.getId());
            parms.put("type", "1");
            appAction.callPostService("/reset_user_message_count",parms,Void.class,
                    type,new ActionCallbackListener<Object>() {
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
     * Shows the no_date message in a CustomDialog whose only button, confirm, closes the dialog.
     */
    private void DialogSave() {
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

    /**
     * Used by every failure path on this screen. It puts the server message in a one-button dialog
     * that closes when confirm is pressed.
     */
    private void DialogSend(String title ) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(title);
        builder.setPositiveButton(getResources().getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        builder.create().show();

    }



}
