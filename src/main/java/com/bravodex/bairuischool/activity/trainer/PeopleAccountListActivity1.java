/*
 * Shows the ClassRoom records from the "/getHrdPeopleClassroom3" POST endpoint in a
 * pull-to-refresh list, and opens QiandaoActivity with the tapped record's id. initViews starts
 * the first load and installs a KechengAdapter built from refundLstList. initNotilist reloads from
 * offset 0 and addNotilist appends using the current row count, and both then notify the adapter
 * and set the background image for the empty or non-empty case. A pull down reloads and a pull up
 * appends, each stopping the spinner after one second; failures show the server's message in a
 * dialog.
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
import com.bravodex.bairuischool.activity.QiandaoActivity;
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

public class PeopleAccountListActivity1 extends SlideBackActivity implements
        View.OnClickListener {
    /**
     * Header back button; onClick finishes the activity when it is tapped.
     */
    private RelativeLayout backBtn;

    private PullToRefreshListView attendRecyclerView;
    /**
     * Rows behind the adapter; the clicked position indexes into this list.
     */
    private List<ClassRoom> refundLstList;
    private KechengAdapter noticeLstAdapter;
    private String netName;
    /**
     * Background image, set to the no-data picture when no rows are loaded.
     */
    private ImageView  parent;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        setTitle("签到管理");
        initViews();


    }

    private void initViews() {
        backBtn = (RelativeLayout) findViewById(R.id.head_back);
        parent=(ImageView)findViewById(R.id.parent);

        backBtn.setOnClickListener(this);

        attendRecyclerView = (PullToRefreshListView) findViewById(R.id.notice_recycler);

        // Must exist before initNotilist, because its success callback clears and fills it.
        refundLstList = new ArrayList<ClassRoom>();
        initNotilist();
        noticeLstAdapter = new KechengAdapter(context, refundLstList);
        attendRecyclerView.setAdapter(noticeLstAdapter);
        noticeLstAdapter.notifyDataSetChanged();

        // Pull-to-refresh setup; the handlers below do the reload and the append.
        initPullToRefresh(attendRecyclerView);
        noticeLstAdapter.setOnItemClickListener(new KechengAdapter.OnCourseViewItemClickListener() {

            @Override
            public void onItemClick(View view, int pt) {
                Intent intent;
                if (refundLstList.get(pt).getType()==0){

                }else {


                }
                // Whatever the record's type, the tap opens QiandaoActivity with that record's id.
                intent = new Intent(PeopleAccountListActivity1.this, QiandaoActivity.class);
                Bundle bundle=new Bundle();
                // The id is stored with putInt inside a Bundle under "course_id", so the receiver
                // has to read it back as an int from the extras.
                bundle.putInt("course_id",refundLstList.get(pt).getId());
                intent.putExtras(bundle);

                startActivity(intent);

            }
        });

    }

    /**
     * Requests the first page with current_size "0", then clears the list before adding the
     * result, so a reload replaces the old rows. The adapter is notified, and the background shows
     * the no-data image only when the result is empty.
     */
    private void initNotilist() {

        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();
        // The TypeToken keeps the generic ApiResponse<ClassRoom> type that callPostService
        // receives along with ClassRoom.class.
        Type type = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        netName = "/getHrdPeopleClassroom3";
        // Every request sends the id and token of the user held by KApplication.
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
                // The server message is shown and the spinner stops at once instead of after the
                // delayed stop.
                DialogSend(message);
                attendRecyclerView.onRefreshComplete();
            }
        });




    }

    /**
     * Appends the next page, using the loaded row count as the offset; for example, 30 rows
     * already shown send current_size "30". Nothing is cleared, and the background image then
     * follows the new total.
     */
    private void addNotilist() {

        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();
        current_size = refundLstList.size();
        Type type = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();

        netName = "/getHrdPeopleClassroom3";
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
     * Pull-down path: the spinner stops after a fixed 1000 ms whatever the response timing, and
     * the list is reloaded from offset 0.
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
        // Same one-second spinner stop, followed by a request that appends the next page.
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


        // Only head_back is handled; clicks from other views are ignored.
        switch (v.getId()) {

            case R.id.head_back:
                finish();
                break;


        }
    }


    /**
     * Shows title in a new CustomDialog with a confirm button whose only action is to dismiss it.
     */
    private void DialogSend(String title){
        CustomDialog.Builder builder = new CustomDialog.Builder(PeopleAccountListActivity1.this);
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
