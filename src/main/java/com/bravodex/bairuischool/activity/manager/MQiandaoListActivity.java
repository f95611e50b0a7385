/*
 * Shows the signed-in user's courses for sign-in management, read page by page from /get_pm_course
 * into a pull-to-refresh list that shares refundLstList with a ClassRoomAdapter. initNotilist
 * reloads from offset 0 and replaces the list, while addNotilist requests the items past those
 * already held and appends them; both update the empty-state image. Pull-down triggers the reload
 * and pull-up the next page, and each gesture closes its indicator after a fixed delay. Tapping a
 * course opens RenyuanListActivity with only that course's id.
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

public class MQiandaoListActivity extends SlideBackActivity implements View.OnClickListener{

    private String netName;
    private RelativeLayout backBtn;
    private ImageView parent;
    private PullToRefreshListView attendRecyclerView;
    private ClassRoomAdapter noticeLstAdapter;
    /**
     * Single list instance handed to the adapter; the loaders clear or extend it in place, so the
     * adapter's reference stays valid.
     */
    private List<ClassRoom> refundLstList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        setTitle(R.string.qiandao_class);
        initViews();
    }

    //初始化视图
    private void initViews() {
        backBtn = (RelativeLayout) findViewById(R.id.head_back);
        parent = (ImageView) findViewById(R.id.parent);
        backBtn.setOnClickListener(this);

        attendRecyclerView = (PullToRefreshListView) findViewById(R.id.notice_recycler);
        refundLstList = new ArrayList<>();

        // The first page is fetched only here and on pull-down; returning from RenyuanListActivity
        // does not reload it.
        initNotilist();
        noticeLstAdapter = new ClassRoomAdapter(context, refundLstList);
        attendRecyclerView.setAdapter(noticeLstAdapter);
        noticeLstAdapter.notifyDataSetChanged();
       initPullToRefresh(attendRecyclerView);


        noticeLstAdapter.setOnItemClickListener(new ClassRoomAdapter.OnCourseViewItemClickListener() {
            @Override
            public void onItemClick(View view, int pt) {
                Intent intent = new Intent(MQiandaoListActivity.this, RenyuanListActivity.class);
                // Only the course id is passed on; pt must be a valid index into refundLstList.
                intent.putExtra("courseId", refundLstList.get(pt).getCourse_id());
                startActivity(intent);
            }
        });
    }

    private void initNotilist() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();
        Type type = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        netName = "/get_pm_course";
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        // Offset 0 asks for the first page.
        parms.put("current_size", "0");
        appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {
            @Override
            public void onSuccess(List<ClassRoom> data) {
                // Clearing before adding makes every first-page load a full replacement.
                refundLstList.clear();

                refundLstList.addAll(data);
                noticeLstAdapter.notifyDataSetChanged();

                // Zero items switch the background to the no-data picture; otherwise the normal
                // background is restored.
                if(refundLstList.size() == 0){
                    parent.setImageResource(R.drawable.nodata_big);
                }else {
                    parent.setImageResource(R.drawable.bg);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                DialogSend(message);
                // On failure the indicator stops at once rather than waiting for the delayed
                // close.
                attendRecyclerView.onRefreshComplete();
            }
        });
    }

    private void addNotilist() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();
        // The offset equals the count already loaded: with 15 rows held the request sends
        // current_size=15, and the reply is appended.
        current_size = refundLstList.size();
        Type type = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        netName = "/get_pm_course";
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", "" + current_size);
        appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {
            @Override
            public void onSuccess(List<ClassRoom> data) {
                // Appends without clearing, so an empty page leaves the earlier rows in place.
                refundLstList.addAll(data);
                noticeLstAdapter.notifyDataSetChanged();
                if(refundLstList.size() == 0){
                    parent.setImageResource(R.drawable.nodata_big);
                }else {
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
        // Closes the pull-down indicator 1000 ms later, whenever the reply to the reload arrives.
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
        // Pull-up uses the same fixed 1000 ms close before it requests the next page.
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
        // Only the header back button uses this listener, and it closes the screen.
        switch (v.getId()){
            case R.id.head_back:
                finish();
                break;
        }
    }
    /**
     * Displays the server's message with a confirm button that just dismisses the dialog.
     */
    private void DialogSend(String title){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(title);
        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
