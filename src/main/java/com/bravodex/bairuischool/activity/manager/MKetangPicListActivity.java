/*
 * Shows the signed-in user's courses from "/get_pm_course" as a paged, pull-to-refresh list, and
 * opens the picture list of a course when its row is tapped. initViews builds the list on its own
 * layout, starts the first load and registers the click handler. Pull-down reloads from offset 0
 * and pull-up appends the next page, both writing into the single refundLstList the adapter reads.
 * Unlike a plain background swap, an empty result also hides the list view so the empty-state
 * picture behind it shows through.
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
import com.bravodex.bairuischool.activity.trainer.ClassPicListActivity;
import com.bravodex.bairuischool.adapter.KetangPicAdapter;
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

public class MKetangPicListActivity extends SlideBackActivity implements View.OnClickListener {

    /**
     * Pull-to-refresh list whose visibility follows the row count: INVISIBLE when there are no
     * rows, VISIBLE otherwise.
     */
    private PullToRefreshListView attendRecyclerView;
    private RelativeLayout backBtn;
    /**
     * Rows shared by reference with KetangPicAdapter; loaders mutate it in place, and its size is
     * the offset for the next page.
     */
    private List<ClassRoom> refundLstList;
    private KetangPicAdapter noticeLstAdapter;
    private String netName;
    /**
     * Background image, set to the empty-state picture when there are no rows and to bg otherwise.
     */
    private ImageView parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ketangpic_list);
        setTitle(R.string.ketang_pic_class);
        initViews();
    }

    private void initViews() {

        backBtn = (RelativeLayout) findViewById(R.id.head_back);
        parent = (ImageView) findViewById(R.id.parent);
        backBtn.setOnClickListener(this);
        attendRecyclerView = (PullToRefreshListView) findViewById(R.id.notice_recycler);

        // The list must exist before the adapter is created so the adapter and the loaders share
        // it.
        refundLstList = new ArrayList<>();
        initNotilist();
        noticeLstAdapter = new KetangPicAdapter(context, refundLstList);
        attendRecyclerView.setAdapter(noticeLstAdapter);
        noticeLstAdapter.notifyDataSetChanged();
        initPullToRefresh(attendRecyclerView);

        // A tap opens the class picture list for that row's course, with comeFrom fixed at 2; pt
        // indexes the same list the adapter shows.
        noticeLstAdapter.setOnItemClickListener(new KetangPicAdapter.OnCourseViewItemClickListener() {

            @Override
            public void onItemClick(View view, int pt) {
                Intent intent = new Intent(MKetangPicListActivity.this, ClassPicListActivity.class);
                intent.putExtra("courseId", refundLstList.get(pt).getCourse_id());
                intent.putExtra("comeFrom", 2);
                startActivity(intent);
            }

        });
    }

    /**
     * First-page load for the user: sends id, token and offset "0", then clears and refills on
     * success so a pull-down replaces the rows. On failure it shows the message and closes the
     * indicator.
     */
    private void initNotilist() {

        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<String, String>();

        // The TypeToken subclass keeps the generic ApiResponse<ClassRoom> type for parsing the
        // reply.
        Type type = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        netName = "/get_pm_course";

        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", "0");

        appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {
            @Override
            public void onSuccess(List<ClassRoom> data) {
                refundLstList.clear();
                refundLstList.addAll(data);
                noticeLstAdapter.notifyDataSetChanged();
                // With zero rows the list is made INVISIBLE rather than GONE, so it keeps its
                // layout space while the picture behind it shows.
                if (refundLstList.size() == 0) {
                    attendRecyclerView.setVisibility(View.INVISIBLE);
                    parent.setImageResource(R.drawable.nodata_big);
                } else {
                    // Visibility is restored explicitly, because an earlier empty load may have
                    // hidden the list.
                    attendRecyclerView.setVisibility(View.VISIBLE);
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
     * Appends the next page: the offset is the current row count. For example, 10 rows sends
     * current_size "10" and adds the reply to the end, without clearing.
     */
    private void addNotilist() {

        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<String, String>();
        current_size = refundLstList.size();

        Type type = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        netName = "/get_pm_course";

        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", current_size + "");


        appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {
            @Override
            public void onSuccess(List<ClassRoom> data) {
                refundLstList.addAll(data);
                noticeLstAdapter.notifyDataSetChanged();
                // Checked after appending, so an empty extra page does not hide a list that
                // already has rows.
                if (refundLstList.size() == 0) {
                    attendRecyclerView.setVisibility(View.INVISIBLE);
                    parent.setImageResource(R.drawable.nodata_big);
                } else {
                    attendRecyclerView.setVisibility(View.VISIBLE);
                    parent.setImageResource(R.drawable.bg);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // The dialog shows the server message, and the indicator closes at once rather
                // than after the delay.
                DialogSend(message);
                attendRecyclerView.onRefreshComplete();
            }

        });

    }

    /**
     * Pull-down path: closes the indicator after a fixed 1000 ms regardless of the reply, then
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


        // Pull-up uses the same fixed 1000 ms close, then requests the page after the rows already
        // held.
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
     * One-button dialog showing the given text; the confirm button only dismisses it.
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
