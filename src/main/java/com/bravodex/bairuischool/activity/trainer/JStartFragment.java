/*
 * Shows a pull-to-refresh list of classrooms fetched from "/getHrdStartClassroom" for the
 * logged-in user, and opens KechengDetailActivity for a tapped row with "type" 0. initViews
 * creates refundLstList, starts the first fetch and binds the adapter to that same list, so every
 * later fetch edits it in place and calls notifyDataSetChanged. Pulling down reloads from offset 0
 * and replaces the rows. Pulling up sends the current row count as current_size and appends the
 * result. Requests carry only user_id, token and current_size. After each success, the ImageView
 * parent shows an empty-data image or the background.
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

public class JStartFragment extends SlideBackFragment implements View.OnClickListener {

    private PullToRefreshListView attendRecyclerView;
    private ClassRoomAdapter noticeLstAdapter;
    /**
     * Backing list shared with the adapter. It is assigned only in initViews and afterwards only
     * cleared, filled or appended to by the request callbacks.
     */
    private List<ClassRoom> refundLstList;
    /**
     * Background image behind the list, set to nodata_big when refundLstList is empty and to bg
     * otherwise.
     */
    private ImageView parent;
    /**
     * Endpoint path for callPostService, set again before each request.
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
        // getView() is available here because onActivityCreated follows onCreateView, which
        // returned the inflated fragment_list layout.
        parent = (ImageView) getView().findViewById(R.id.parent);
        attendRecyclerView = (PullToRefreshListView) getView().findViewById(R.id.notice_recycler);

        // Created before initNotilist because the success callback clears and fills this exact
        // list.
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
                // pt is a position in refundLstList, which is the list the adapter shows, so it
                // picks the tapped classroom. The other extras are fixed at from 0, type 0 and
                // isFuture 0.
                intent.putExtra("courseId", refundLstList.get(pt).getId());
                intent.putExtra("from", 0);
                intent.putExtra("type", 0);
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
        netName = "/getHrdStartClassroom";
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        // Offset 0 requests the first page, matching the clear-and-refill in onSuccess.
        parms.put("current_size", "0");
        appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {
            @Override
            public void onSuccess(List<ClassRoom> data) {
                // Clearing first makes a pull-down replace the rows rather than append another
                // copy of page one.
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
                // The server message is shown and the refresh header closes immediately instead of
                // after the one-second delay.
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
        // The offset equals the rows already loaded. For example, 15 rows send current_size "15",
        // and the reply is appended after them.
        current_size = refundLstList.size();
        Type type = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        netName = "/getHrdStartClassroom";
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", current_size+"");
        appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {
            @Override
            public void onSuccess(List<ClassRoom> data) {
                // No clear here, so the new page is added after the existing rows.
                refundLstList.addAll(data);
                noticeLstAdapter.notifyDataSetChanged();
                // The list is only empty at this point if it was empty before and the reply was
                // empty as well.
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
        // The header is closed one second after the pull regardless of the reply, since onSuccess
        // does not call onRefreshComplete itself.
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
        // Same delayed close as in requiredData, followed by the request for the next page.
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
     * Shows the given text with a confirm button that only dismisses the dialog.
     */
    private void DialogSend(String message){
        // A reply can arrive after the fragment is detached. In that case no dialog is built,
        // because getActivity() and getResources() need an attached fragment.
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
