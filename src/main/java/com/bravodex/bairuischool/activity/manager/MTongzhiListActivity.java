/*
 * Shows the manager's courses from /get_pm_course in a pull-to-refresh list, and opens
 * MNotifyNewActivity for the tapped course with its course_id as the "courseId" extra.
 * refundLstList is the one list shared by the adapter and both request callbacks. A full load
 * clears it and refills it from offset 0; this runs on create, on every onStart and on pull-down.
 * Pull-up appends the page that starts at the current list length. After each successful load the
 * parent image switches between an empty-state drawable and the normal background, and failures
 * show the server message in a one-button dialog.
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

public class MTongzhiListActivity extends SlideBackActivity implements View.OnClickListener {

    private RelativeLayout backBtn;
    private PullToRefreshListView attendRecyclerView;
    private ClassRoomAdapter noticeLstAdapter;
    /**
     * The adapter holds this same instance, so the callbacks change it in place and then call
     * notifyDataSetChanged instead of assigning a new list.
     */
    private List<ClassRoom> refundLstList;
    /**
     * Serves as the empty-state indicator: nodata_big when a load leaves the list empty, bg
     * otherwise.
     */
    private ImageView parent;
    /**
     * Holds the last endpoint path; each request method overwrites it before posting.
     */
    private String netName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        setTitle(R.string.send_notify_class);

        initViews();
    }

    private void initViews() {
        backBtn = (RelativeLayout) findViewById(R.id.head_back);
        parent = (ImageView) findViewById(R.id.parent);

        backBtn.setOnClickListener(this);

        attendRecyclerView = (PullToRefreshListView) findViewById(R.id.notice_recycler);

        // The list has to exist before initNotilist runs, because its success callback clears and
        // refills this exact instance.
        refundLstList = new ArrayList<>();
        initNotilist();
        noticeLstAdapter = new ClassRoomAdapter(context, refundLstList);
        attendRecyclerView.setAdapter(noticeLstAdapter);
        noticeLstAdapter.notifyDataSetChanged();
        // onPullDownToRefresh and onPullUpToRefresh below handle the two gestures on this view.
        initPullToRefresh(attendRecyclerView);

        noticeLstAdapter.setOnItemClickListener(new ClassRoomAdapter.OnCourseViewItemClickListener() {
            @Override
            public void onItemClick(View view,int position) {
                Intent intent=new Intent(MTongzhiListActivity.this,MNotifyNewActivity.class);
                // The click position is used directly as an index into refundLstList, the list the
                // adapter was built on.
                intent.putExtra("courseId",refundLstList.get(position).getCourse_id());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads from offset 0 whenever the activity becomes visible, so on first launch the
        // first page is requested twice: once from initViews and once here.
        initNotilist();
    }

    /**
     * Fetches the first page (current_size "0") for the logged-in user with their id and token.
     * The request is asynchronous, so the list changes only when onSuccess runs.
     */
    private void initNotilist() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<String, String>();
        Type type = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        netName = "/get_pm_course";
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", "0");

        appAction.callPostService(netName, parms, ClassRoom.class, type,
                new ActionCallbackListener<List<ClassRoom>>() {
                    @Override
                    public void onSuccess(List<ClassRoom> data) {
                        // Clearing before adding makes a refresh replace the rows instead of
                        // duplicating them.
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
                        // On failure the spinner is closed at once instead of waiting for the
                        // delayed reset.
                        attendRecyclerView.onRefreshComplete();
                    }
                });
    }

    /**
     * Requests the next page by sending the number of rows already held as current_size. For
     * example, with 20 rows loaded the server is asked for items from offset 20, and the result is
     * appended without clearing.
     */
    private void addNotilist() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<String, String>();
        current_size = refundLstList.size();
        Type type = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        netName = "/get_pm_course";
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", "" + current_size);
        appAction.callPostService(netName, parms, ClassRoom.class, type,
                new ActionCallbackListener<List<ClassRoom>>() {
                    @Override
                    public void onSuccess(List<ClassRoom> data) {
                        refundLstList.addAll(data);
                        noticeLstAdapter.notifyDataSetChanged();
                        // Tests the whole list and not the new page, so an empty final page after
                        // earlier pages still shows the normal background.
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
        // Closes the pull-down spinner after a fixed 1000 ms whether or not the request has
        // finished, then starts a full reload.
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
        // Uses the same fixed one-second reset for the pull-up spinner, independent of when the
        // next page arrives.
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
     * Shows the given text with a single confirm button whose only action is to dismiss the
     * dialog.
     */
    private void DialogSend(String title) {
        CustomDialog.Builder builder = new CustomDialog.Builder(MTongzhiListActivity.this);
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
