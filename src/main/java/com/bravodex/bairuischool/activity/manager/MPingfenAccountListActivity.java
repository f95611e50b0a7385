/*
 * Shows the signed-in user's course list for rating management. Courses are loaded page by page
 * from the /get_pm_course endpoint into a pull-to-refresh list backed by refundLstList.
 * initNotilist fetches the first page (offset 0) and replaces the list contents, while addNotilist
 * asks for the items after those already held and appends them; both share the same adapter and
 * the empty-state image. Pull-down and pull-up gestures route to these two loaders, and tapping a
 * course opens MPingfenListActivity with that course's details and from set to 0.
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

public class MPingfenAccountListActivity extends SlideBackActivity implements View.OnClickListener{

    /**
     * Endpoint path of the most recent request; each loader overwrites it before calling the
     * service.
     */
    private String netName;
    private RelativeLayout backBtn;
    private ImageView parent;
    private PullToRefreshListView attendRecyclerView;
    private ClassRoomAdapter noticeLstAdapter;
    /**
     * Backing list shared with noticeLstAdapter; it is created once in initViews and afterwards
     * only cleared or appended to, so the adapter keeps seeing the same instance.
     */
    private List<ClassRoom> refundLstList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        setTitle(R.string.pingfen_guanli_class);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the first page every time the activity becomes visible, for example after
        // returning from the rating screen, so changes made there show up in the list.
        initNotilist();
    }

    //初始化视图
    private void initViews() {
        backBtn = (RelativeLayout) findViewById(R.id.head_back);
        parent = (ImageView) findViewById(R.id.parent);
        backBtn.setOnClickListener(this);

        attendRecyclerView = (PullToRefreshListView) findViewById(R.id.notice_recycler);
        refundLstList = new ArrayList<>();

        // On first launch the first-page request is made here and again in onStart; since
        // onSuccess clears before adding, the later reply replaces the earlier one rather than
        // doubling the rows.
        initNotilist();
        noticeLstAdapter = new ClassRoomAdapter(context, refundLstList);
        attendRecyclerView.setAdapter(noticeLstAdapter);
        noticeLstAdapter.notifyDataSetChanged();
       initPullToRefresh(attendRecyclerView);


        noticeLstAdapter.setOnItemClickListener(new ClassRoomAdapter.OnCourseViewItemClickListener() {
            @Override
            public void onItemClick(View view, int pt) {
                Intent intent = new Intent(MPingfenAccountListActivity.this, MPingfenListActivity.class);
                // pt indexes refundLstList directly, so it must match the position of the tapped
                // row in the adapter.
                intent.putExtra("courseId", refundLstList.get(pt).getCourse_id());
                intent.putExtra("courseName", refundLstList.get(pt).getTitle());
                intent.putExtra("is_comment", refundLstList.get(pt).getIs_comment());
                // from = 0 tells MPingfenListActivity to show its open/close evaluation button.
                intent.putExtra("from", 0);
                startActivity(intent);
            }
        });
    }

    private void initNotilist() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();
        Type type = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        netName = "/get_pm_course";
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        // Offset 0 means the first page; addNotilist sends the current item count instead.
        parms.put("current_size", "0");
        appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {
            @Override
            public void onSuccess(List<ClassRoom> data) {
                // Clearing first makes this a full reload: the reply replaces whatever pages were
                // loaded before.
                refundLstList.clear();

                refundLstList.addAll(data);
                noticeLstAdapter.notifyDataSetChanged();

                // An empty result swaps the background for the no-data picture; any rows restore
                // the normal background.
                if(refundLstList.size() == 0){
                    parent.setImageResource(R.drawable.nodata_big);
                }else {
                    parent.setImageResource(R.drawable.bg);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                DialogSend(message);
                // A failure stops the refresh indicator at once; on success the indicator is left
                // to the 1000 ms timer set by the pull handlers.
                attendRecyclerView.onRefreshComplete();
            }
        });
    }

    private void addNotilist() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();
        // The offset is the number of items already loaded: with 20 rows held the request sends
        // current_size=20, and the reply is appended after them.
        current_size = refundLstList.size();
        Type type = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        netName = "/get_pm_course";
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", "" + current_size);
        appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {
            @Override
            public void onSuccess(List<ClassRoom> data) {
                // There is no clear here, so a new page extends the list; an empty reply leaves it
                // unchanged.
                refundLstList.addAll(data);
                noticeLstAdapter.notifyDataSetChanged();
                if(refundLstList.size() == 0){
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
        // The indicator is closed after a fixed 1000 ms, whenever the reload actually finishes.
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
        // Pull-up loads the next page, while pull-down reloads from offset 0.
        addNotilist();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        requiredData();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the header back button is registered with this listener.
            case R.id.head_back:
                finish();
                break;
        }
    }
    /**
     * Shows the server's error message in a dialog whose confirm button just dismisses it.
     */
    private void DialogSend(String title){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(title);
        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
