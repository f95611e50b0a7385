/*
 * Shows a pull-to-refresh list of ClassRoom records that the /getHrdPeopleClassroom2 endpoint
 * returns for the logged-in user, and opens TuikuanDetailActivity with the fields of a tapped row.
 * Once the host activity exists, initViews starts the first load and binds the adapter to
 * refundLstList. That list is the one that each success callback clears or extends in place.
 * Pulling down reloads from offset zero through initNotilist, and pulling up appends the next
 * batch through addNotilist, using the number of rows already loaded as the offset. Each success
 * swaps the parent image between an empty-state drawable and a normal one, and each failure shows
 * the server message in a dialog.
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
import com.bravodex.bairuischool.activity.gonggong.TuikuanDetailActivity;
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

public class TuikuanCompanyFragment extends SlideBackFragment implements View.OnClickListener {

    private PullToRefreshListView attendRecyclerView;
    /**
     * Shared by reference with the adapter; callbacks only clear it and add to it and never
     * reassign it, so notifyDataSetChanged picks up the new contents.
     */
    private List<ClassRoom> refundLstList;// 数据源
    private ClassRoomAdapter noticeLstAdapter;// 适配器

    /**
     * Doubles as the empty-state indicator: set to nodata_big when a load leaves the list empty,
     * and to bg otherwise.
     */
    private ImageView parent;

    private String netName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called here rather than in onCreateView so that getView() already returns the inflated
        // layout when initViews looks up its children.
        initViews();
    }

    private void initViews() {

        parent = (ImageView) getView().findViewById(R.id.parent);

        attendRecyclerView = (PullToRefreshListView) getView().findViewById(R.id.notice_recycler);

        // The list must exist before initNotilist is called, since its success callback clears and
        // fills this instance.
        refundLstList = new ArrayList<>();
        initNotilist();

        noticeLstAdapter = new ClassRoomAdapter(getActivity(), refundLstList);
        attendRecyclerView.setAdapter(noticeLstAdapter);
        noticeLstAdapter.notifyDataSetChanged();
        initPullToRefresh(attendRecyclerView);

        noticeLstAdapter.setOnItemClickListener(new ClassRoomAdapter.OnCourseViewItemClickListener() {

            @Override
            public void onItemClick(View view, int pt) {

                // pt is used directly as an index into refundLstList; the extra keys, including
                // teacher1 for the teacher, must match the ones TuikuanDetailActivity reads.
                Intent intent = new Intent(getActivity(), TuikuanDetailActivity.class);
                intent.putExtra("from_date", refundLstList.get(pt).getFrom_date());
                intent.putExtra("to_date", refundLstList.get(pt).getTo_date());
                intent.putExtra("address", refundLstList.get(pt).getAddress());
                intent.putExtra("teacher1", refundLstList.get(pt).getTeacher());
                intent.putExtra("title", refundLstList.get(pt).getTitle());
                intent.putExtra("course_id", refundLstList.get(pt).getId());
                startActivity(intent);
            }
        });
    }

    private void initNotilist() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<String, String>();

        // The anonymous TypeToken subclass keeps the full generic type ApiResponse<ClassRoom>,
        // which type erasure would drop from a plain class literal.
        Type dataType = new TypeToken<ApiResponse<ClassRoom>>() {
        }
                .getType();
        netName = "/getHrdPeopleClassroom2";
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        // Offset zero asks for the first batch, which is why the success path replaces the rows
        // instead of appending to them.
        parms.put("current_size", "0");

        appAction.callPostService(netName, parms, ClassRoom.class, dataType,
                new ActionCallbackListener<List<ClassRoom>>() {

                    @Override
                    public void onSuccess(List<ClassRoom> data) {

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

                        // Failure stops the refresh indicator at once; on success, the runnable
                        // that the pull handlers post with a delay hides it instead.
                        DialogSend(message);
                        attendRecyclerView.onRefreshComplete();
                    }
                });
    }

    private void addNotilist() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<String, String>();

        // The offset is the number of rows already loaded: with 20 rows shown, current_size is
        // sent as "20" and the returned rows go after them.
        current_size = refundLstList.size();
        Type dataType = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        netName = "/getHrdPeopleClassroom2";
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", "" + current_size);

        appAction.callPostService(netName, parms, ClassRoom.class, dataType,
                new ActionCallbackListener<List<ClassRoom>>() {

                    @Override
                    public void onSuccess(List<ClassRoom> data) {
                        // Appended after the existing rows without clearing; an empty batch leaves
                        // the list as it was.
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
                        attendRecyclerView.onRefreshComplete();
                    }
                });
    }

    private void requiredData() {

        // The indicator is hidden after 1000 ms whether or not the request has finished, because
        // the success callbacks never call onRefreshComplete.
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

        addNotilist();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        requiredData();
    }

    @Override
    public void onClick(View v) {

    }

    private void DialogSend(String title) {

        // A callback can arrive after the fragment has been detached, when getActivity() would be
        // null and getResources() would throw, so no dialog is shown then.
        if (!isAdded()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessage(title);
        // The only button just dismisses the dialog; nothing is retried.
        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder
                .create()
                .show();
    }
}
