/*
 * Lists the user's downloadable classrooms page by page in a pull-to-refresh list and opens
 * DownloadDetailActivity for a tapped row. refundLstList is the one list shared with
 * ClassRoomAdapter. initNotilist replaces its contents from offset 0 at setup and on pull-down,
 * and addNotilist appends the next page on pull-up, sending the current item count as the offset.
 * Each pull hides its refresh indicator after a fixed one-second delay, whenever the request
 * returns.
 */
package com.bravodex.bairuischool.activity.trainer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.common.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.activity.gonggong.DownloadDetailActivity;
import com.bravodex.bairuischool.adapter.ClassRoomAdapter;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackFragment;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.ClassRoom;
import com.bravodex.model.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DowanloadCompanyFragment extends SlideBackFragment implements View.OnClickListener{

    private PullToRefreshListView attendRecyclerView;
    private ClassRoomAdapter noticeLstAdapter;
    private String netName;
    private List<ClassRoom> refundLstList;
    private ImageView parent;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        parent= (ImageView) getView().findViewById(R.id.parent);
        attendRecyclerView= (PullToRefreshListView) getView().findViewById(R.id.notice_recycler);
        // Created once and handed to the adapter; loads change it in place rather than replacing
        // it, so the adapter keeps showing it.
        refundLstList=new ArrayList<ClassRoom>();
        initNotilist();
        noticeLstAdapter=new ClassRoomAdapter(getActivity(),refundLstList);
        attendRecyclerView.setAdapter(noticeLstAdapter);
        noticeLstAdapter.notifyDataSetChanged();
        initPullToRefresh(attendRecyclerView);

        /**
         * listview点击事件
         */
        noticeLstAdapter.setOnItemClickListener(new ClassRoomAdapter.OnCourseViewItemClickListener() {
            @Override
            public void onItemClick(View view, int pt) {
                Intent intent =new Intent(getActivity(),DownloadDetailActivity.class);
                // The detail screen receives the row's classroom id as courseId and a type of 0.
                intent.putExtra("courseId",refundLstList.get(pt).getId());
                intent.putExtra("type",0);
                startActivity(intent);
            }
        });
    }

    private void initNotilist() {
        UserInfo userInfo =  KApplication.getInstance().getUserInfo();
        Map<String,String> parms = new HashMap<String, String>();
        Type type = new TypeToken<ApiResponse<ClassRoom>>(){}.getType();
        netName = "/getHrdFileClassroom";
        parms.put("user_id",userInfo.getId());
        parms.put("token",userInfo.getToken());
        parms.put("current_size","0");
        appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {
            @Override
            public void onSuccess(List<ClassRoom> data) {

                // Clearing before adding makes a pull-down replace the list instead of appending a
                // duplicate first page.
                refundLstList.clear();
                refundLstList.addAll(data);
                noticeLstAdapter.notifyDataSetChanged();
                // An empty result switches the parent image to the empty-state picture.
                if(refundLstList.size()==0){
                    parent.setImageResource(R.drawable.nodata_big);
                }else{
                    parent.setImageResource(R.drawable.bg);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                DialogSend(message);
                // On failure the refresh indicator is closed at once instead of waiting for the
                // delayed close.
                attendRecyclerView.onRefreshComplete();
            }
        });

    }
    private void addNotilist() {
        UserInfo userInfo =  KApplication.getInstance().getUserInfo();
        Map<String,String> parms = new HashMap<String, String>();
        // The offset is the number of rows already shown; with 20 rows loaded the request sends
        // "20" and the reply is appended after them.
        current_size = refundLstList.size();
        Type type = new TypeToken<ApiResponse<ClassRoom>>(){}.getType();
        netName = "/getHrdFileClassroom";
        parms.put("user_id",userInfo.getId());
        parms.put("token",userInfo.getToken());
        parms.put("current_size",current_size+"");
        appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {
            @Override
            public void onSuccess(List<ClassRoom> data) {

                // No clear here, so each page is added after the rows already loaded.
                refundLstList.addAll(data);
                noticeLstAdapter.notifyDataSetChanged();
                if(refundLstList.size()==0){
                    parent.setImageResource(R.drawable.nodata_big);
                }else{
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
        // The indicator closes one second after the pull, whether or not the reload has answered
        // yet.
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
        // The next page request starts right after the delayed close is scheduled.
        addNotilist();

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        requiredData();
    }

    @Override
    public void onClick(View v) {

    }
    private void DialogSend(String title){
        // A reply can arrive after the fragment is detached, when getActivity() is null and
        // getResources() throws, so the message is dropped instead.
        if (!isAdded()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessage(title);
        builder.setPositiveButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }
}
