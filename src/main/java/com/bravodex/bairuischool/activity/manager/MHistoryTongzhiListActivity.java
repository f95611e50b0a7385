/*
 * Shows the notification history of one course as a paged, pull-to-refresh list from
 * "/course/getClassNotifyList". The course comes from the launching intent, and each request sends
 * it with the user's token. initViews creates the list and starts the first load. Pulling down
 * reloads from offset 0, and pulling up appends the page that starts at the current row count.
 * Rows are display-only, since no item click handler is set.
 */
package com.bravodex.bairuischool.activity.manager;

import android.content.DialogInterface;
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
import com.bravodex.bairuischool.adapter.HistoryNotifyAdapter;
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

public class MHistoryTongzhiListActivity extends SlideBackActivity implements View.OnClickListener {

    private PullToRefreshListView attendRecyclerView;
    private RelativeLayout backBtn;
    /**
     * Rows shared by reference with the adapter and changed in place; its size is the paging
     * offset.
     */
    private List<ClassRoom> refundLstList;
    private HistoryNotifyAdapter noticeLstAdapter;
    private String netName;
    /**
     * Course whose notifications are listed, taken once in onCreate and sent as "course_id" on
     * every request.
     */
    private int courseId;
    private ImageView parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        setTitle(R.string.history_notify_class);
        Bundle bundle = getIntent().getExtras();
        // Requires the launching intent to carry extras with an Integer "courseId"; a missing
        // bundle or key fails on unboxing, and another type fails the cast.
        courseId = (int) bundle.get("courseId");
        initViews();
    }

    private void initViews() {

        backBtn = (RelativeLayout) findViewById(R.id.head_back);
        parent = (ImageView) findViewById(R.id.parent);
        backBtn.setOnClickListener(this);
        attendRecyclerView = (PullToRefreshListView) findViewById(R.id.notice_recycler);

        // The list exists before the adapter is built so both refer to the same instance.
        refundLstList = new ArrayList<>();
        initNotilist();
        noticeLstAdapter = new HistoryNotifyAdapter(context, refundLstList);
        attendRecyclerView.setAdapter(noticeLstAdapter);
        noticeLstAdapter.notifyDataSetChanged();
        initPullToRefresh(attendRecyclerView);
    }

    /**
     * First-page load keyed by course_id rather than user_id: offset "0", then clear and refill on
     * success, so repeated pull-downs do not stack rows.
     */
    private void initNotilist() {

        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<String, String>();
        Type type = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        netName = "/course/getClassNotifyList";

        parms.put("course_id", courseId + "");
        parms.put("token", userInfo.getToken());
        parms.put("current_size", "0");

        appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {
            @Override
            public void onSuccess(List<ClassRoom> data) {
                // Clearing keeps the list object the adapter holds while dropping stale rows.
                refundLstList.clear();
                refundLstList.addAll(data);
                noticeLstAdapter.notifyDataSetChanged();
                // Zero rows after the update selects the empty-state picture.
                if (refundLstList.size() == 0) {
                    parent.setImageResource(R.drawable.nodata_big);
                } else {
                    parent.setImageResource(R.drawable.bg);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // The server message is shown as-is, and the indicator is closed at once instead
                // of waiting for the delayed task.
                DialogSend(message);
                attendRecyclerView.onRefreshComplete();
            }

        });

    }

    /**
     * Appends the next page: the offset equals the rows already held. For example, 15 rows sends
     * current_size "15", and an empty reply leaves the list unchanged.
     */
    private void addNotilist() {

        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<String, String>();
        current_size = refundLstList.size();

        Type type = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        netName = "/course/getClassNotifyList";

        parms.put("course_id", courseId + "");
        parms.put("token", userInfo.getToken());
        parms.put("current_size", current_size + "");

        appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {
            @Override
            public void onSuccess(List<ClassRoom> data) {
                refundLstList.addAll(data);
                noticeLstAdapter.notifyDataSetChanged();
                // Evaluated on the combined list, so the empty picture appears only if no rows
                // exist at all.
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
     * Pull-down path: the indicator closes after a fixed 1000 ms, independent of when the reply
     * arrives, then the first page reloads.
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


        // Pull-up closes the indicator on the same 1000 ms timer before requesting the next page.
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

        // Only the header back button is handled, and it finishes the activity.
        switch (view.getId()) {
            case R.id.head_back:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * One-button message dialog; confirm just dismisses it.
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
