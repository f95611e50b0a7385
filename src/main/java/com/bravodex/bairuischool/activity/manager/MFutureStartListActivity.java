/*
 * Shows a paged, pull-to-refresh list of ClassRoom rows fetched from the "/pmCourse" service for
 * the signed-in user, and opens a course detail screen when a row is tapped. initViews wires the
 * views and starts the first load. Pulling down reloads from offset 0 through requiredData and
 * initNotilist, and pulling up appends the next page through addNotilist. Both loaders change the
 * single refundLstList that the adapter reads, then notify the adapter, and swap the parent image
 * to an empty-state picture when no rows remain.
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
import com.bravodex.bairuischool.activity.gonggong.KechengDetailActivity;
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

public class MFutureStartListActivity extends SlideBackActivity implements View.OnClickListener {

    /**
     * Pull-to-refresh list hosting the adapter; its refresh indicator is closed either by a 1000
     * ms delayed task or by a failed request.
     */
    private PullToRefreshListView attendRecyclerView;
    private RelativeLayout backBtn;
    /**
     * Backing rows, shared by reference with noticeLstAdapter; the loaders change it in place
     * instead of replacing it so the adapter keeps showing current data, and its size is the
     * offset sent for the next page.
     */
    private List<ClassRoom> refundLstList;
    private ClassRoomAdapter noticeLstAdapter;
    /**
     * Endpoint path for the next request; both loaders set it to the same path before calling the
     * service.
     */
    private String netName;
    /**
     * Background image behind the list, switched between an empty-state picture and the normal
     * background after every successful load.
     */
    private ImageView parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        setTitle(R.string.future_class);
        initViews();
    }

    private void initViews() {

        backBtn = (RelativeLayout) findViewById(R.id.head_back);
        parent = (ImageView) findViewById(R.id.parent);
        backBtn.setOnClickListener(this);
        attendRecyclerView = (PullToRefreshListView) findViewById(R.id.notice_recycler);

        // Created before the adapter so the adapter and the loaders share this one list instance.
        refundLstList = new ArrayList<>();
        initNotilist();
        noticeLstAdapter = new ClassRoomAdapter(context, refundLstList);
        attendRecyclerView.setAdapter(noticeLstAdapter);
        noticeLstAdapter.notifyDataSetChanged();
        initPullToRefresh(attendRecyclerView);

        // The click position pt indexes refundLstList directly, which matches the adapter's rows
        // because both use the same list.
        noticeLstAdapter.setOnItemClickListener(new ClassRoomAdapter.OnCourseViewItemClickListener() {
            @Override
            public void onItemClick(View view, int pt) {
                Intent intent = new Intent(MFutureStartListActivity.this, KechengDetailActivity.class);
                // The tapped row's course id goes out as "courseId"; the other extras are fixed
                // flags read by the detail screen.
                intent.putExtra("courseId", refundLstList.get(pt).getCourse_id());
                intent.putExtra("from", 0);
                intent.putExtra("type", 1);
                intent.putExtra("isFuture", 1);
                startActivity(intent);
            }
        });
    }

    /**
     * Loads the first page: sends offset "0" with the user's id and token. On success it clears
     * before adding, so a pull-down replaces rows instead of duplicating them. On failure it shows
     * the server message in a dialog and closes the refresh indicator.
     */
    private void initNotilist() {

        // The stored user is read on each call and must be non-null here, or getId throws.
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<String, String>();

        // The anonymous TypeToken subclass captures the full generic type ApiResponse<ClassRoom>,
        // which the service call uses to parse the reply.
        Type type = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        netName = "/pmCourse";

        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", "0");


        appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {
            @Override
            public void onSuccess(List<ClassRoom> data) {
                refundLstList.clear();
                refundLstList.addAll(data);
                noticeLstAdapter.notifyDataSetChanged();
                // The background is chosen after the update: zero rows gives nodata_big, otherwise
                // bg.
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

    /**
     * Loads the next page using the current row count as the offset. For example, with 20 rows
     * shown it sends current_size "20" and appends whatever comes back, with no clearing and no
     * de-duplication.
     */
    private void addNotilist() {

        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<String, String>();
        // current_size is not declared here; it is this screen's paging field, inherited from
        // KBaseActivity.
        current_size = refundLstList.size();

        Type type = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        netName = "/pmCourse";

        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", current_size + "");


        appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {
            @Override
            public void onSuccess(List<ClassRoom> data) {
                refundLstList.addAll(data);
                noticeLstAdapter.notifyDataSetChanged();
                // The check runs on the whole list after appending, so an empty extra page keeps
                // the normal background when earlier rows exist.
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

    /**
     * Pull-down path: schedules the indicator to close after 1000 ms whatever the request outcome,
     * then reloads from offset 0.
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


        // Same fixed 1000 ms close as a pull-down; a successful reply does not close the indicator
        // itself.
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

    /**
     * Only the header back button is handled, and it finishes the activity.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.head_back:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Shows a one-button dialog with the given text; the confirm button only dismisses it.
     */
    private void DialogSend(String title) {

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(title);
        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


}
