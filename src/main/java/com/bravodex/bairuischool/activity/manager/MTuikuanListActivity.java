/*
 * Shows the manager's courses that have refund applications, loaded from /get_pm_refund_course
 * into a pull-to-refresh list. Tapping a course opens MTuikuanLiListActivity with its course_id as
 * the "courseId" extra. refundLstList is the single list shared by the adapter and the callbacks.
 * The initial load and pull-down clear it and refill it from offset 0, while pull-up appends the
 * page that starts at the current length. Loading happens only in initViews and on the gestures,
 * since there is no onStart reload, and each successful load switches the parent image between the
 * empty-state drawable and the normal background.
 */
package com.bravodex.bairuischool.activity.manager;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.bravodex.bairuischool.adapter.ClassRoomAdapter;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.ClassRoom;
import com.bravodex.model.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MTuikuanListActivity extends SlideBackActivity implements View.OnClickListener {

    private RelativeLayout backBtn;
    private PullToRefreshListView attendRecyclerView;
    private ClassRoomAdapter noticeLstAdapter;
    /**
     * Passed to the adapter once, so every update has to mutate this instance in place followed by
     * notifyDataSetChanged.
     */
    private List<ClassRoom> refundLstList;
    /**
     * nodata_big marks an empty result after a load, and bg marks a non-empty one.
     */
    private ImageView parent;
    /**
     * Overwritten with the endpoint path before each request.
     */
    private String netName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        setTitle(R.string.tuikuan_class);

        initViews();
    }

    private void initViews() {
        backBtn = (RelativeLayout) findViewById(R.id.head_back);
        parent = (ImageView) findViewById(R.id.parent);

        backBtn.setOnClickListener(this);

        attendRecyclerView = (PullToRefreshListView) findViewById(R.id.notice_recycler);

        // Must be created before initNotilist, because the success callback clears and fills this
        // list object.
        refundLstList = new ArrayList<>();
        initNotilist();
        noticeLstAdapter = new ClassRoomAdapter(context, refundLstList);
        attendRecyclerView.setAdapter(noticeLstAdapter);
        noticeLstAdapter.notifyDataSetChanged();
        // The pull-down and pull-up overrides below react to gestures on this view once it is set
        // up.
        initPullToRefresh(attendRecyclerView);

        noticeLstAdapter.setOnItemClickListener(new ClassRoomAdapter.OnCourseViewItemClickListener() {
            @Override
            public void onItemClick(View view,int position) {
                Intent intent=new Intent(MTuikuanListActivity.this, MTuikuanLiListActivity.class);
                // The adapter position indexes refundLstList, the list the adapter was given, to
                // pick the course id.
                intent.putExtra("courseId",refundLstList.get(position).getCourse_id());
                startActivity(intent);

            }
        });
    }

    /**
     * Loads the first page (current_size "0") with the user's id and token. Rows change only when
     * the asynchronous callback succeeds.
     */
    private void initNotilist() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<String, String>();
        Type type = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        netName = "/get_pm_refund_course";
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", "0");

        appAction.callPostService(netName, parms, ClassRoom.class, type,
                new ActionCallbackListener<List<ClassRoom>>() {
                    @Override
                    public void onSuccess(List<ClassRoom> data) {
                        // Clearing first makes pull-down a replacement of the rows and not an
                        // append.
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
                        // On failure the spinner is closed immediately instead of waiting for the
                        // one-second reset.
                        attendRecyclerView.onRefreshComplete();
                    }
                });
    }

    /**
     * Sends the current row count as the offset. For example, 15 rows already loaded request items
     * from 15 onward, which are appended to the existing list.
     */
    private void addNotilist() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<String, String>();
        current_size = refundLstList.size();
        Type type = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        netName = "/get_pm_refund_course";
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", "" + current_size);
        appAction.callPostService(netName, parms, ClassRoom.class, type,
                new ActionCallbackListener<List<ClassRoom>>() {
                    @Override
                    public void onSuccess(List<ClassRoom> data) {
                        refundLstList.addAll(data);
                        noticeLstAdapter.notifyDataSetChanged();
                        // Checks the whole list, so an empty later page keeps the normal
                        // background.
                        if (refundLstList.size() == 0) {
                            parent.setImageResource(R.drawable.nodata_big);
                        } else {
                            parent.setImageResource(R.drawable.bg);
                        }
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        // A failed page load shows no message here; it only closes the spinner.
                        attendRecyclerView.onRefreshComplete();
                    }
                });
    }


    private void requiredData() {
        // Closes the spinner after 1000 ms whether or not the reload has completed, then starts a
        // full reload.
        attendRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                attendRecyclerView.onRefreshComplete();
            }
        }, 1000l);

        initNotilist();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Applies the same one-second spinner reset for pull-up, regardless of when the next page
        // returns.
        attendRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                attendRecyclerView.onRefreshComplete();
            }
        }, 1000l);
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
                finish();
                break;

        }
    }

    /**
     * Shows the message with a single confirm button that only dismisses the dialog.
     */
    private void DialogSend(String title) {
        CustomDialog.Builder builder = new CustomDialog.Builder(MTuikuanListActivity.this);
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
