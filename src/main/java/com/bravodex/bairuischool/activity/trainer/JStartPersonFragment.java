/*
 * Shows a pull-to-refresh list of classrooms fetched from "/getMyStartClassroom" for the logged-in
 * user, and opens KechengDetailActivity for a tapped row with "type" 1. initViews creates
 * refundLstList, starts the first fetch and hands the same list to the adapter, so later fetches
 * change it in place and call notifyDataSetChanged. Pulling down reloads from offset 0 and
 * replaces the rows. Pulling up sends the current row count as current_size and appends what is
 * returned. Requests carry user_id, token and current_size. After each success, the ImageView
 * parent shows either an empty-data image or the background.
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
import com.bravodex.bairuischool.activity.gonggong.KechengDetailActivity;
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

public class JStartPersonFragment extends SlideBackFragment implements View.OnClickListener {

    private PullToRefreshListView attendRecyclerView;
    private ClassRoomAdapter noticeLstAdapter;
    /**
     * The adapter's data list. It is assigned only in initViews, then cleared, refilled or
     * appended to by the callbacks.
     */
    private List<ClassRoom> refundLstList;
    /**
     * Image behind the list: nodata_big when refundLstList is empty, bg otherwise.
     */
    private ImageView parent;
    /**
     * Endpoint path passed to callPostService, written again before every request.
     */
    private String netName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    /**
     * 初始化view
     *
     *
     */

    private void initViews() {
        // getView() returns the layout inflated in onCreateView, which has already run when
        // onActivityCreated is called.
        parent = (ImageView) getView().findViewById(R.id.parent);
        attendRecyclerView = (PullToRefreshListView) getView().findViewById(R.id.notice_recycler);

        // Must exist before initNotilist, whose success callback clears and fills this list.
        refundLstList = new ArrayList<>();
        initNotilist();
        noticeLstAdapter = new ClassRoomAdapter(getActivity(), refundLstList);
        attendRecyclerView.setAdapter(noticeLstAdapter);
        noticeLstAdapter.notifyDataSetChanged();
        initPullToRefresh(attendRecyclerView);

        noticeLstAdapter.setOnItemClickListener(new ClassRoomAdapter.OnCourseViewItemClickListener() {
            @Override
            public void onItemClick(View view, int pt) {
                Intent intent = new Intent(getActivity(), KechengDetailActivity.class);
                // pt indexes refundLstList, the list the adapter displays, so the id belongs to
                // the tapped row. The fixed extras are from 0, type 1 and isFuture 0.
                intent.putExtra("courseId", refundLstList.get(pt).getId());
                intent.putExtra("from", 0);
                intent.putExtra("type", 1);
                intent.putExtra("isFuture", 0);
                startActivity(intent);
            }
        });
    }


    /**
     * @function 获取课堂列表
     */

    private void initNotilist() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();

        Map<String, String> parms = new HashMap<String, String>();
        Type type = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        netName = "/getMyStartClassroom";
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        // Offset 0 fetches the first page, matching the clear-and-refill in onSuccess.
        parms.put("current_size", "0");
        appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {
            @Override
            public void onSuccess(List<ClassRoom> data) {
                // Clearing first keeps a pull-down refresh from stacking a second copy of page one
                // onto the rows.
                refundLstList.clear();
                refundLstList.addAll(data);
                noticeLstAdapter.notifyDataSetChanged();

                if(refundLstList.size()==0){
                    parent.setImageResource(R.drawable.nodata_big);
                }else {
                    parent.setImageResource(R.drawable.bg);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // The message is shown and the refresh header closes right away rather than after
                // the one-second delay.
                DialogSend(message);
                attendRecyclerView.onRefreshComplete();
            }
        });
    }


    /**
     * @function 加载更多课堂
     */

    private void addNotilist() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();

        Map<String, String> parms = new HashMap<String, String>();
        // The offset is the row count already loaded. For example, 10 rows send current_size "10",
        // and new rows land after them.
        current_size = refundLstList.size();
        Type type = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        netName = "/getMyStartClassroom";
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", current_size+"");
        appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {
            @Override
            public void onSuccess(List<ClassRoom> data) {
                // Appends without clearing, so earlier pages stay in the list.
                refundLstList.addAll(data);
                noticeLstAdapter.notifyDataSetChanged();
                // Empty here only when the list was already empty and the reply added nothing.
                if(refundLstList.size()==0){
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
        // Closes the refresh header one second after the pull whether or not a reply has come,
        // because onSuccess never calls onRefreshComplete.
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
        // Same delayed close as requiredData, then the next page is requested.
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
    public void onClick(View view) {
    }

    /**
     * Shows the given text in a dialog whose confirm button only dismisses it.
     */
    private void DialogSend(String message){
        // Skips the dialog when a late reply arrives after the fragment is detached, because
        // getActivity() and getResources() need an attached fragment.
        if (!isAdded()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }
}
