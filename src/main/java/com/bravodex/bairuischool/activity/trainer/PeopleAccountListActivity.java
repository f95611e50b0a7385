/*
 * Lists ClassRoom records from the "/getHrdPeopleClassroom" POST endpoint in a pull-to-refresh
 * list, and opens one of two detail screens depending on the tapped record's type. initViews
 * starts the first load and installs a KechengAdapter built from refundLstList. initNotilist
 * reloads from offset 0 and addNotilist appends using the current row count as the offset, and
 * both notify the adapter afterwards. An empty result only swaps the background to the no-data
 * image; the list's visibility is left unchanged. A pull down reloads and a pull up appends, each
 * stopping the spinner after one second; failures show the server's message in a dialog.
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
import com.bravodex.bairuischool.activity.gonggong.RenyuanDetail2Activity;
import com.bravodex.bairuischool.activity.gonggong.RenyuanDetailActivity;
import com.bravodex.bairuischool.adapter.KechengAdapter;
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

public class PeopleAccountListActivity extends SlideBackActivity implements
        View.OnClickListener {
    /**
     * Header back button, handled in onClick by finishing the activity.
     */
    private RelativeLayout backBtn;

    private PullToRefreshListView attendRecyclerView;
    /**
     * Rows behind the adapter; item-click positions index into this list to find the tapped
     * record.
     */
    private List<ClassRoom> refundLstList;
    private KechengAdapter noticeLstAdapter;
    private String netName;
    /**
     * Background image that switches between the no-data picture and the normal background,
     * depending on whether the list is empty.
     */
    private ImageView  parent;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        setTitle(R.string.people_account_class);
        initViews();


    }

    private void initViews() {
        backBtn = (RelativeLayout) findViewById(R.id.head_back);
        parent=(ImageView)findViewById(R.id.parent);

        backBtn.setOnClickListener(this);

        attendRecyclerView = (PullToRefreshListView) findViewById(R.id.notice_recycler);

        // Created before initNotilist so the success callback has a list to clear and fill.
        refundLstList = new ArrayList<ClassRoom>();
        initNotilist();
        noticeLstAdapter = new KechengAdapter(context, refundLstList);
        attendRecyclerView.setAdapter(noticeLstAdapter);
        noticeLstAdapter.notifyDataSetChanged();

        // Pull-to-refresh setup; the pull handlers below decide whether to reload or append.
        initPullToRefresh(attendRecyclerView);
        noticeLstAdapter.setOnItemClickListener(new KechengAdapter.OnCourseViewItemClickListener() {

            @Override
            public void onItemClick(View view, int pt) {
                // intent starts as null and is assigned in both branches before startActivity.
                Intent intent=null;
                // A type of 0 opens RenyuanDetailActivity with dates, address, teacher (under the
                // key "teacher1"), title and course id; any other value opens
                // RenyuanDetail2Activity with only title and course id. These extra keys must
                // match what the target screens read.
                if (refundLstList.get(pt).getType()==0){
                     intent = new Intent(PeopleAccountListActivity.this, RenyuanDetailActivity.class);
                    intent.putExtra("from_date", refundLstList.get(pt).getFrom_date());
                    intent.putExtra("to_date", refundLstList.get(pt).getTo_date());
                    intent.putExtra("address", refundLstList.get(pt).getAddress());
                    intent.putExtra("teacher1",refundLstList.get(pt).getTeacher());
                    intent.putExtra("title", refundLstList.get(pt).getTitle());
                    intent.putExtra("course_id", refundLstList.get(pt).getId());
                    startActivity(intent);
                }else {
                     intent = new Intent(PeopleAccountListActivity.this, RenyuanDetail2Activity.class);
                    intent.putExtra("title", refundLstList.get(pt).getTitle());
                    intent.putExtra("course_id", refundLstList.get(pt).getId());
                    startActivity(intent);
                }


                //判断点击为课程列表或者非课程列表详情



            }
        });

    }

    /**
     * Requests the first page with current_size "0", clears the list and adds the result, so a
     * reload never leaves old rows behind. After the adapter is notified, the background shows the
     * no-data image for an empty result and the normal background otherwise.
     */
    private void initNotilist() {

        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();
        // The TypeToken keeps the generic ApiResponse<ClassRoom> type for callPostService, which
        // also receives ClassRoom.class.
        Type type = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        netName = "/getHrdPeopleClassroom";
        // The id and token of the user held by KApplication go with every request.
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
                        parent.setImageResource(R.drawable.nodata_big);
                    }else {
                        parent.setImageResource(R.drawable.bg);
                    }
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                    // Shows the server message and stops the spinner right away instead of waiting
                    // for the delayed stop.
                    DialogSend(message);
                    attendRecyclerView.onRefreshComplete();
                }
            });




    }

    /**
     * Appends the next page, using the number of rows already loaded as the offset; with 15 rows
     * loaded, current_size is sent as "15". Rows are added without clearing, and the background
     * image then follows the new total.
     */
    private void addNotilist() {

        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();
        current_size = refundLstList.size();
        Type type = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();

            netName = "/getHrdPeopleClassroom";
            parms.put("user_id", userInfo.getId());
            parms.put("token", userInfo.getToken());
            parms.put("current_size", current_size + "");


            appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {

                @Override
                public void onSuccess(List<ClassRoom> data) {
                    refundLstList.addAll(data);
                    noticeLstAdapter.notifyDataSetChanged();
                    if (refundLstList.size()==0){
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


    /**
     * Pull-down path: it stops the spinner after a fixed 1000 ms, independent of the response, and
     * reloads from offset 0.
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
        // Stops the spinner one second later, then requests the next page to append.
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


        // Only head_back is handled; any other clicked view is ignored.
        switch (v.getId()) {

            case R.id.head_back:
                finish();
                break;


        }
    }


    /**
     * Builds a new CustomDialog with title as its message and a single confirm button that
     * dismisses it.
     */
    private void DialogSend(String title){
        CustomDialog.Builder builder = new CustomDialog.Builder(PeopleAccountListActivity.this);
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
