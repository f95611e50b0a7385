/*
 * Shows a pull-to-refresh list of ClassRoom records that the /getMyRefundClassroom endpoint
 * returns for the logged-in user, drawn by TuikuanAdapter, with no handling of taps on rows.
 * initViews starts the first load and binds the adapter to refundLstList, which each success
 * callback fills in place. Pulling down reloads from offset zero through initNotilist, and pulling
 * up appends the next batch through addNotilist, with the loaded count as the offset. Each success
 * switches the parent image between the empty-state drawable and the normal one, and each failure
 * shows the server message in a dialog.
 */
package com.bravodex.bairuischool.activity.trainer;

import android.content.DialogInterface;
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
import com.bravodex.bairuischool.adapter.TuikuanAdapter;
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

public class TuikuanPersonFragment extends SlideBackFragment implements View.OnClickListener {

    private PullToRefreshListView attendRecyclerView;
    /**
     * The adapter holds this same instance, so callbacks mutate it and never replace it.
     */
    private List<ClassRoom> refundLstList;// 数据源
    private TuikuanAdapter noticeLstAdapter;// 适配器

    /**
     * Shows nodata_big after a load that leaves the list empty, and bg otherwise.
     */
    private ImageView parent;

    private String netName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null by this point, which initViews depends on for its lookups.
        initViews();
    }

    private void initViews() {

        parent = (ImageView) getView().findViewById(R.id.parent);

        attendRecyclerView = (PullToRefreshListView) getView().findViewById(R.id.notice_recycler);

        // Created before the first request so that the success callback has a list to clear and
        // fill.
        refundLstList = new ArrayList<>();
        initNotilist();

        noticeLstAdapter = new TuikuanAdapter(getActivity(), refundLstList);
        attendRecyclerView.setAdapter(noticeLstAdapter);
        noticeLstAdapter.notifyDataSetChanged();
        initPullToRefresh(attendRecyclerView);

    }

    /**
     * Public, unlike addNotilist, so code outside the class can trigger a full reload too; it
     * sends offset "0" and replaces every row on success.
     */
    public void initNotilist() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<String, String>();

        // The TypeToken subclass records the generic ApiResponse<ClassRoom> type that erasure
        // would lose.
        Type dataType = new TypeToken<ApiResponse<ClassRoom>>() {
        }
                .getType();
        netName = "/getMyRefundClassroom";
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", "0");

        appAction.callPostService(netName, parms, ClassRoom.class, dataType,
                new ActionCallbackListener<List<ClassRoom>>() {

                    @Override
                    public void onSuccess(List<ClassRoom> data) {

                        refundLstList.clear();
                        // Clearing and then adding in place keeps the adapter bound to the same
                        // list.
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

                        // Only failure ends the refresh indicator directly; after a success, the
                        // delayed runnable from the pull handler ends it.
                        DialogSend(message);
                        attendRecyclerView.onRefreshComplete();
                    }
                });
    }

    private void addNotilist() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<String, String>();

        // Offset equals the rows already shown, e.g. 10 loaded rows send "10" and the next batch
        // is appended.
        current_size = refundLstList.size();
        Type dataType = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        netName = "/getMyRefundClassroom";
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", "" + current_size);

        appAction.callPostService(netName, parms, ClassRoom.class, dataType,
                new ActionCallbackListener<List<ClassRoom>>() {

                    @Override
                    public void onSuccess(List<ClassRoom> data) {
                        // Appended without clearing, so an empty batch changes nothing but the
                        // background check.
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

        // Hides the indicator 1000 ms after the pull no matter how long the request takes.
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

        // Skips the dialog when the fragment is detached, where getActivity() would be null and
        // getResources() would throw.
        if (!isAdded()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessage(title);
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
