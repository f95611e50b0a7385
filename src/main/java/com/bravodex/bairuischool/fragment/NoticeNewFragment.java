/*
 * Shows the signed-in user's notices in a pull-to-refresh list that can be filtered by category,
 * and opens a detail screen when a notice is tapped. Choosing a spinner entry stores its label in
 * leixing and reloads the list through initNotilist. That request asks for offset 0 and replaces
 * the list. Pulling up calls addNotilist, which sends the current list length as the offset and
 * appends the results. Both requests turn the stored label into a numeric type parameter and go
 * through the host cast to MainHomeActivity. Views are also found on that activity, so the
 * fragment relies on that host and its layout.
 */
package com.bravodex.bairuischool.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.common.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.activity.MainHomeActivity;
import com.bravodex.bairuischool.activity.gonggong.KetangDetailActivity;
import com.bravodex.bairuischool.activity.gonggong.RichengDetailActivity;
import com.bravodex.bairuischool.activity.gonggong.SysDetailActivity;
import com.bravodex.bairuischool.activity.gonggong.XiaofeiDetailActivity;
import com.bravodex.bairuischool.activity.gonggong.YiTuikuanDetailActivity;
import com.bravodex.bairuischool.adapter.Myspinner3Adapter;
import com.bravodex.bairuischool.adapter.XiaoxiAdapter;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.ClassRoom;
import com.bravodex.model.UserInfo;
import com.bravodex.model.XiaoxiModel;
import com.bravodex.model.ZidianModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NoticeNewFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * Offset for load-more requests; addNotilist sets it to the current number of shown items just
     * before each request.
     */
    private int current_size = 0;
    private XiaoxiAdapter noticeLstAdapter;
    private PullToRefreshListView noticeRecyclerView;
    private Myspinner3Adapter adapter;
    /**
     * Backing list handed to XiaoxiAdapter; both request callbacks change this same instance in
     * place and then notify the adapter, so it must not be replaced by a new list.
     */
    private List<XiaoxiModel> noticeList;
    //pullTorefresh 刷新
    private String TAG = "Refresh";
    private Spinner spinner;
    List<ZidianModel> list = new ArrayList<>();
    /**
     * Key of the chosen spinner entry; requests read only the label in leixing below.
     */
    int leixing_key = 0;
    /**
     * The default label matches no branch in the request builders, so no type filter is sent until
     * an entry is selected.
     */
    String leixing = "请选择通知类型";
    boolean isSelected = false;
    private String netName;
    private ImageView parent;
    /**
     * Role value from KApplication; when the refund category is chosen, 2 sends type 1 and any
     * other value sends type 2.
     */
    private int authory;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notice_list, container, false);
        return v;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    public interface OnOneFragmentClickListener {
        public void onArticleClick(String article);
    }
    OnOneFragmentClickListener mCallback;
    private void initViews() {
        // If the application instance is null, authory stays 0, so a refund filter would send type
        // 2.
        if(KApplication.getInstance() != null){
            authory= KApplication.getInstance().getAuthory();
        }
        // Looked up on the activity rather than on the fragment's inflated view, so these ids must
        // already exist in the activity hierarchy when onActivityCreated runs.
        spinner = (Spinner) getActivity().findViewById(R.id.spinner);
        // Builds five entries whose key equals their position (0 to 4), each with a label and an
        // icon for Myspinner3Adapter.
        for (int i = 0; i < 5; i++) {
            ZidianModel zidianModel = new ZidianModel();
            zidianModel.key = i;
            if(i==0){
                zidianModel.value = "全部";
                zidianModel.icon = R.drawable.quanbu2;
            }else if(i==1){
                zidianModel.value = "课堂消息";
                zidianModel.icon = R.drawable.ketang2;
            }else if(i==2){
                zidianModel.value = "退款消息";
                zidianModel.icon = R.drawable.tuikuan2;
            }else if(i==3){
                zidianModel.value = "消费消息";
                zidianModel.icon = R.drawable.xiaofei2;
            }else if(i==4){
                zidianModel.value = "系统推送";
                zidianModel.icon = R.drawable.xitong2;
            }
            list.add(zidianModel);
        }
        adapter = new Myspinner3Adapter(getActivity(), list);
        spinner.setAdapter(adapter);
        //添加Spinner事件监听
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            /**parent接口参数，view控件本身**/
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The position indexes list directly because the adapter was built from this same
                // list.
                leixing_key = list.get(position).key;
                leixing = list.get(position).value;
                initNotilist();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(getActivity(), "未安装东西", Toast.LENGTH_LONG).show();

            }
        });
        parent = (ImageView) getActivity().findViewById(R.id.parent);
        noticeRecyclerView = (PullToRefreshListView) getActivity().findViewById(R.id.notice_recycler);
        noticeList = new ArrayList<>();

        // noticeList must exist before this call, because the success callback clears and fills
        // it.
        initNotilist();
        noticeLstAdapter = new XiaoxiAdapter(getActivity(), noticeList);
        noticeRecyclerView.setAdapter(noticeLstAdapter);
        noticeLstAdapter.notifyDataSetChanged();

        initPullToRefresh(noticeRecyclerView);

        // Picks the detail screen from the item type. Types 0, 1 and 2 pass getNotify_id as
        // "notifyId", while 3, 4 and 5 pass getId. For example, a type 3 item with id 42 opens
        // XiaofeiDetailActivity with notifyId 42. Any other type opens nothing.
        noticeLstAdapter.setOnItemClickListener(new XiaoxiAdapter.OnCourseViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int type = noticeList.get(position).getType();
                if(type==0){
                    Intent intent = new Intent(getActivity(), KetangDetailActivity.class);
                    intent.putExtra("notifyId", noticeList.get(position).getNotify_id());
                    intent.putExtra("type", noticeList.get(position).getType());
                    startActivity(intent);
                }else if(type==1 || type==2){
                    Intent intent = new Intent(getActivity(), YiTuikuanDetailActivity.class);
                    intent.putExtra("notifyId", noticeList.get(position).getNotify_id());
                    intent.putExtra("type", noticeList.get(position).getType());
                    startActivity(intent);
                }else if(type==3){
                    Intent intent = new Intent(getActivity(), XiaofeiDetailActivity.class);
                    intent.putExtra("notifyId", noticeList.get(position).getId());
                    intent.putExtra("type", noticeList.get(position).getType());
                    startActivity(intent);
                }else if(type==4){
                    Intent intent = new Intent(getActivity(), RichengDetailActivity.class);
                    intent.putExtra("notifyId", noticeList.get(position).getId());
                    intent.putExtra("type", noticeList.get(position).getType());
                    startActivity(intent);
                }else if(type==5){
                    Intent intent = new Intent(getActivity(), SysDetailActivity.class);
                    intent.putExtra("notifyId", noticeList.get(position).getId());
                    intent.putExtra("type", noticeList.get(position).getType());
                    startActivity(intent);
                }

            }
        });



    }

    /**
     * Mode.BOTH enables the header and the footer, and this fragment as listener receives
     * onPullDownToRefresh and onPullUpToRefresh.
     */
    public void initPullToRefresh(PullToRefreshBase pullToRefresh) {
        //初始化刷新模式
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        //监听器
        pullToRefresh.setOnRefreshListener(this);
        // The proxy flags (true, false) select the header labels, and (false, true) below select
        // the footer labels.
        ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("加载中");// 刷新时
        startLabels.setReleaseLabel("释放更新");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("加载中");// 刷新时
        endLabels.setReleaseLabel("释放加载");// 上拉达到一定距离时，显示的提示
    }
    /**
     * Loads the first page for the current filter and, on success, replaces whatever the list
     * held.
     */
    private void initNotilist() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();

        Type type = new TypeToken<ApiResponse<XiaoxiModel>>() {
        }.getType();
        netName = "/notify/getNotifyList";
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        // Always offset 0, matching the clear in onSuccess.
        parms.put("current_size", "0");
        // Maps the stored label to the server type. For example, "退款消息" with authory 2 gives type
        // "1". The label "全部" falls through every branch, so the request is unfiltered.
        if(leixing.equals("课堂消息")){
            parms.put("type", 0+"");
        }
        else if(leixing.equals("退款消息")){
            if(authory==2){
                parms.put("type", 1+"");
            }else{
                parms.put("type", 2+"");
            }
        }
        else if(leixing.equals("消费消息")){
            parms.put("type", 3+"");
        }
        else if(leixing.equals("日程消息")){
            parms.put("type", 4+"");
        }else if(leixing.equals("系统推送")){
            parms.put("type", 5+"");
        }
        ((MainHomeActivity) getActivity()).appAction.callPostService(netName, parms, ClassRoom.class, type,
                new ActionCallbackListener<List<XiaoxiModel>>() {
                    @Override
                    public void onSuccess(List<XiaoxiModel> data) {
                        // Clearing before adding keeps a refresh from showing duplicates of items
                        // already on screen.
                        noticeList.clear();
                        noticeList.addAll(data);
                        noticeLstAdapter.notifyDataSetChanged();
                        // The ImageView behind the list switches to the no-data image when the
                        // result is empty, and back to the normal background otherwise.
                        if (noticeList.size() == 0) {
                            parent.setImageResource(R.drawable.nodata_big);
                        } else {
                            parent.setImageResource(R.drawable.bg);
                        }
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        DialogSend(message);
                        // On failure the refresh indicator is stopped right away. On success it is
                        // only stopped by the delayed runnable in the pull handlers.
                        noticeRecyclerView.onRefreshComplete();
                    }
                });
    }
    /**
     * Loads the next page for the current filter and appends it after the items already shown.
     */
    private void addNotilist() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();
        // The offset is the current length. With 20 items shown, the request carries current_size
        // "20", and the returned items are added after those 20.
        current_size = noticeList.size();
        Type type = new TypeToken<ApiResponse<XiaoxiModel>>() {
        }.getType();
        netName = "/notify/getNotifyList";
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", current_size + "");
        // Same label-to-type mapping as initNotilist, so a change to one needs the same change in
        // the other.
        if(leixing.equals("课堂消息")){
            parms.put("type", 0+"");
        }
        else if(leixing.equals("退款消息")){
            if(authory==2){
                parms.put("type", 1+"");
            }else{
                parms.put("type", 2+"");
            }
        }
        else if(leixing.equals("消费消息")){
            parms.put("type", 3+"");
        }
        else if(leixing.equals("日程消息")){
            parms.put("type", 4+"");
        }else if(leixing.equals("系统推送")){
            parms.put("type", 5+"");
        }
        ((MainHomeActivity) getActivity()).appAction.callPostService(netName, parms, ClassRoom.class, type,
                new ActionCallbackListener<List<XiaoxiModel>>() {
                    @Override
                    public void onSuccess(List<XiaoxiModel> data) {
                        // No clear here, unlike initNotilist, so earlier pages are kept.
                        noticeList.addAll(data);
                        noticeLstAdapter.notifyDataSetChanged();
                        //显示暂无通知提示
                        if (noticeList.size() == 0) {
                            parent.setImageResource(R.drawable.nodata_big);
                        } else {
                            parent.setImageResource(R.drawable.bg);
                        }

                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        DialogSend(message);
                        noticeRecyclerView.onRefreshComplete();
                    }
                });
    }
    /*下拉刷新*/
    private void requiredData() {
        // Hides the refresh indicator after a fixed 1000 ms, whether or not the request has
        // answered by then.
        noticeRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                noticeRecyclerView.onRefreshComplete();
            }
        }, 1000);

        // Pull-down always reloads from offset 0 and drops any pages added by pull-up.
        initNotilist();
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        /*上拉加载*/
        noticeRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                noticeRecyclerView.onRefreshComplete();
            }
        }, 1000);
        // The indicator timer is started before the request, as in requiredData.
        addNotilist();

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down shares its path with requiredData, which reloads the first page.
        requiredData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        // Each resume, including the return from a detail screen, fetches the first page again and
        // replaces any appended pages.
        initNotilist();
    }
    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onAttach");
        // Removes this fragment from the default EventBus when it is destroyed.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Shows the given text in a CustomDialog whose only confirm button just dismisses it.
     */
    private void DialogSend(String title) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessage(title);
        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
