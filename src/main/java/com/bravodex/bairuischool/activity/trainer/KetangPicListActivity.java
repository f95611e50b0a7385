/*
 * Shows a pull-to-refresh list of ClassRoom records fetched from the "/getHrdPeopleClassroom2"
 * POST endpoint, and opens ClassPicListActivity for the tapped record. initViews wires the views,
 * starts the first load and installs a KetangPicAdapter built from refundLstList. initNotilist
 * replaces the list starting from offset 0, while addNotilist appends the next page using the
 * current row count as the offset. Both callbacks change refundLstList, notify the adapter and
 * switch between showing the list and showing a no-data image. A pull down runs the reload and a
 * pull up runs the append, and each stops the refresh spinner one second later; on failure the
 * server's message appears in a confirm dialog.
 */
package com.bravodex.bairuischool.activity.trainer;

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
import com.bravodex.bairuischool.adapter.KetangPicAdapter;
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

public class KetangPicListActivity extends SlideBackActivity implements
        View.OnClickListener {
    /**
     * Header back button; onClick finishes the activity when it is tapped.
     */
    private RelativeLayout backBtn;

    private PullToRefreshListView attendRecyclerView;
    /**
     * Rows behind the adapter; the position passed to an item click is used as an index into this
     * list, so it must stay in the same order as the rows on screen.
     */
    private List<ClassRoom> refundLstList;
    private KetangPicAdapter noticeLstAdapter;
    /**
     * Endpoint path of the most recent request; both loaders set it to the same value before
     * posting.
     */
    private String netName;
    /**
     * Background image behind the list, swapped to a no-data picture when the result is empty.
     */
    private ImageView  parent;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ketangpic_list);
        setTitle(R.string.ketang_pic_class);
        initViews();


    }

    private void initViews() {
        backBtn = (RelativeLayout) findViewById(R.id.head_back);
        parent=(ImageView)findViewById(R.id.parent);

        backBtn.setOnClickListener(this);

        attendRecyclerView = (PullToRefreshListView) findViewById(R.id.notice_recycler);

        // The list must exist before initNotilist runs, because its success callback clears and
        // fills it.
        refundLstList = new ArrayList<ClassRoom>();
        initNotilist();
        noticeLstAdapter = new KetangPicAdapter(context, refundLstList);
        attendRecyclerView.setAdapter(noticeLstAdapter);
        noticeLstAdapter.notifyDataSetChanged();

        // Pull-to-refresh setup for the list; onPullDownToRefresh and onPullUpToRefresh below do
        // the reloading and appending.
        initPullToRefresh(attendRecyclerView);
        noticeLstAdapter.setOnItemClickListener(new KetangPicAdapter.OnCourseViewItemClickListener() {

            @Override
            public void onItemClick(View view, int pt) {

                Intent intent = new Intent(KetangPicListActivity.this, ClassPicListActivity.class);
                intent.putExtra("courseId", refundLstList.get(pt).getId());
                intent.putExtra("comeFrom",1);
                startActivity(intent);

            }
        });

    }

    /**
     * Loads the first page: current_size is sent as "0", and on success the list is cleared before
     * the new rows are added, so a reload replaces the old rows instead of duplicating them. An
     * empty result hides the list and shows the no-data image; otherwise the list is shown over
     * the normal background.
     */
    private void initNotilist() {

        // Every request carries the id and token of the user held by KApplication as form
        // parameters.
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();
        // The anonymous TypeToken subclass keeps the generic type ApiResponse<ClassRoom>, which
        // erasure would otherwise lose, and it is passed to callPostService together with
        // ClassRoom.class.
        Type type = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        netName = "/getHrdPeopleClassroom2";
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", "0");


            appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {

                @Override
                public void onSuccess(List<ClassRoom> data) {
                    refundLstList.clear();
                    refundLstList.addAll(data);
                    noticeLstAdapter.notifyDataSetChanged();
                    if (refundLstList.size()==0){
                        attendRecyclerView.setVisibility(View.INVISIBLE);
                        parent.setImageResource(R.drawable.nodata_big);
                    }else {
                        attendRecyclerView.setVisibility(View.VISIBLE);
                        parent.setImageResource(R.drawable.bg);
                    }
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                    // On failure the message is shown and the spinner stops at once, without
                    // waiting for the delayed stop.
                    DialogSend(message);
                    attendRecyclerView.onRefreshComplete();
                }
            });




    }

    /**
     * Loads the next page by sending the number of rows already held as the offset; for example,
     * 20 loaded rows give current_size "20". On success the rows are appended without clearing,
     * and the same empty or non-empty check as in initNotilist picks the view state.
     */
    private void addNotilist() {

        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();
        current_size = refundLstList.size();
        Type type = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();

        netName = "/getHrdPeopleClassroom2";
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", current_size + "");


            appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {

                @Override
                public void onSuccess(List<ClassRoom> data) {
                    refundLstList.addAll(data);
                    noticeLstAdapter.notifyDataSetChanged();
                    if (refundLstList.size()==0){
                        attendRecyclerView.setVisibility(View.INVISIBLE);
                        parent.setImageResource(R.drawable.nodata_big);
                    }else {
                        attendRecyclerView.setVisibility(View.VISIBLE);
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
     * Pull-down path: it schedules the spinner to stop after 1000 ms no matter when the response
     * arrives, then reloads from offset 0.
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
        // Same fixed one-second spinner stop as requiredData, followed by an append request
        // instead of a reload.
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


        // Only the back button is handled; clicks on any other view do nothing here.
        switch (v.getId()) {

            case R.id.head_back:
                finish();
                break;


        }
    }


    /**
     * Shows title as the message of a CustomDialog with one confirm button that only dismisses it;
     * each call builds and shows a new dialog.
     */
    private void DialogSend(String title){
        CustomDialog.Builder builder = new CustomDialog.Builder(KetangPicListActivity.this);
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
