/*
 * Shows a pull-to-refresh list of classrooms fetched from "/getMyCommentedClassroom" for the
 * logged-in user, and opens DownloadDetailActivity for a tapped row. initViews creates
 * refundLstList, starts the first fetch and binds the adapter to that same list, so later fetches
 * change it in place and only need notifyDataSetChanged. Pulling down reloads from offset 0 and
 * replaces the rows. Pulling up sends the current row count as current_size and appends what comes
 * back. After each success, the ImageView parent shows either an empty-data image or the normal
 * background.
 */
package com.bravodex.bairuischool.activity.trainer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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

public class DownloadPersonFragment extends SlideBackFragment implements View.OnClickListener {

    private PullToRefreshListView attendRecyclerView;
    private ClassRoomAdapter noticeLstAdapter;
    /**
     * The one list the adapter reads from. It is assigned only in initViews; after that the
     * callbacks clear, fill or append to it but never swap it out.
     */
    private List<ClassRoom> refundLstList;
    /**
     * Image behind the list, switched between nodata_big and bg depending on whether refundLstList
     * is empty.
     */
    private ImageView parent;
    /**
     * Endpoint path handed to callPostService; it is set again before every request.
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
        // getView() is non-null here because onActivityCreated runs after onCreateView has
        // returned the inflated fragment_list layout.
        parent = (ImageView) getView().findViewById(R.id.parent);
        attendRecyclerView = (PullToRefreshListView) getView().findViewById(R.id.notice_recycler);

        // The list must exist before initNotilist is called, because its success callback clears
        // and fills this list.
        refundLstList = new ArrayList<>();
        initNotilist();
        noticeLstAdapter = new ClassRoomAdapter(getActivity(), refundLstList);
        attendRecyclerView.setAdapter(noticeLstAdapter);
        noticeLstAdapter.notifyDataSetChanged();
        initPullToRefresh(attendRecyclerView);

        noticeLstAdapter.setOnItemClickListener(new ClassRoomAdapter.OnCourseViewItemClickListener() {
            @Override
            public void onItemClick(View view, int pt) {
                Intent intent = new Intent(getActivity(), DownloadDetailActivity.class);
                // pt indexes refundLstList, the same list the adapter displays, so the id sent is
                // that of the tapped row. The detail screen also gets "type" 1.
                intent.putExtra("courseId", refundLstList.get(pt).getId());
                intent.putExtra("type", 1);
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
        netName = "/getMyCommentedClassroom";
        // TextUtils.isEmpty treats null as empty, so equals is only reached with a non-null id.
        // For example, an hrd id of null, "" or "0" sends type "0", and "12" sends type "1".
        if(TextUtils.isEmpty(userInfo.getHrd_id())||userInfo.getHrd_id().equals("0")){
            parms.put("type", "0");
        }else {
            parms.put("type", "1");
        }
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        // Offset 0 asks for the first page, which matches the clear-and-refill in onSuccess.
        parms.put("current_size", "0");
        appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {
            @Override
            public void onSuccess(List<ClassRoom> data) {
                // Clearing before addAll makes a refresh replace the rows instead of appending
                // duplicates of page one.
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
                // On failure the server message is shown and the refresh header is closed at once,
                // without waiting for the delayed close posted by the pull handlers.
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
        // The offset is the number of rows already shown. For example, with 20 rows loaded
        // current_size is "20", and the returned rows are appended after them.
        current_size = refundLstList.size();
        Type type = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        // The same "type" parameter as initNotilist is sent when loading more.
        netName = "/getMyCommentedClassroom";
        // Same rule as in initNotilist: an empty or "0" hrd id gives "0", and anything else gives
        // "1".
        parms.put("type", TextUtils.isEmpty(userInfo.getHrd_id()) || userInfo.getHrd_id().equals("0") ? "0" : "1");
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", current_size+"");
        appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {
            @Override
            public void onSuccess(List<ClassRoom> data) {
                // Unlike initNotilist there is no clear here, so the new page extends the existing
                // rows.
                refundLstList.addAll(data);
                noticeLstAdapter.notifyDataSetChanged();

                // After an append the list can only be empty if it was already empty and the page
                // came back empty too.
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
        // The refresh header is closed one second after the pull, whether or not the request has
        // returned, because onSuccess never calls onRefreshComplete.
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
        // Same one-second close as in requiredData, then the next page is requested.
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
        // Callbacks can arrive after the fragment has been detached. In that case nothing is
        // shown, because getActivity() and getResources() need an attached fragment.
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
