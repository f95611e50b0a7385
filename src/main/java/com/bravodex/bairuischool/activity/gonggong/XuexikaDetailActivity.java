/*
 * Shows one study card's details and the card's consumption records in a pull-to-refresh list.
 * initViews reads the card fields from the intent extras and fills the card header. It then
 * creates the record list, starts the first fetch and wraps the same list in the adapter. A pull
 * down fetches again from offset zero and replaces the list, while a pull up sends the current
 * list size as the offset and appends the result. Both fetch paths share refundLstList, and both
 * switch the background image to a no-data picture whenever that list ends up empty.
 */
package com.bravodex.bairuischool.activity.gonggong;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.adapter.XiaofeiRecordAdapter;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.UserInfo;
import com.bravodex.model.XiaofeiJilu;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XuexikaDetailActivity extends SlideBackActivity implements View.OnClickListener {
    private ImageView parent;
    TextView type_tv,date_tv,num_tv,subdate_tv;
    RelativeLayout xuexika_rl,head_back;
    private PullToRefreshListView attendRecyclerView;

    private List<XiaofeiJilu> refundLstList;
    private XiaofeiRecordAdapter noticeLstAdapter;
    private String netName;
    int xuexikaId;
    int type,day_num,type1;
    double rb_num,person_time;
    String date_to,card_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuexika_detail);
        setTitle(R.string.xuexika_detail);

        initViews();
    }

    private void initViews(){
        // Every extra must be present with exactly the boxed type cast here, for example a Double
        // for person_time and rb_num; a missing key or an Integer in place of a Double makes the
        // cast or the unboxing throw.
        xuexikaId = (Integer) getIntent().getExtras().get("xuexikaId");
        type1 = (Integer) getIntent().getExtras().get("type1");
        type = (Integer) getIntent().getExtras().get("type");
        person_time = (Double) getIntent().getExtras().get("person_time");
        day_num = (Integer) getIntent().getExtras().get("day_num");
        rb_num = (Double) getIntent().getExtras().get("rb_num");
        card_name = (String) getIntent().getExtras().get("card_name");
        date_to = (String) getIntent().getExtras().get("date_to");
        type_tv = (TextView) findViewById(R.id.type_tv);
        date_tv = (TextView) findViewById(R.id.date_tv);
        // INVISIBLE rather than GONE keeps the date line's space in the card layout even though
        // its text is still filled in below.
        date_tv.setVisibility(View.INVISIBLE);
        num_tv = (TextView) findViewById(R.id.num_tv);
        subdate_tv = (TextView) findViewById(R.id.subdate_tv);
        xuexika_rl = (RelativeLayout) findViewById(R.id.xuexika_rl);

        type_tv.setText(card_name);
        date_tv.setText(day_num + "天内训");
        // Type 0 is shown as a money balance and type 1 as remaining person-times; any other value
        // leaves num_tv and the background as the layout defines them. Because the values are
        // doubles, a balance of 50 shows as "余额:50.0元".
        if (type == 0) {
            num_tv.setText("余额:"+rb_num+"元");
            xuexika_rl.setBackgroundResource(R.drawable.jingka);
        }else if (type== 1){
            num_tv.setText("剩余人次:"+person_time+"人次");
            // A plain contains check on the card name picks the background, so card_name must not
            // be null when type is 1.
            if(card_name.contains("试听卡")){
                xuexika_rl.setBackgroundResource(R.drawable.lv);
            }else{
                xuexika_rl.setBackgroundResource(R.drawable.yinka);
            }
        }
        subdate_tv.setText("截止至"+date_to);
        head_back = (RelativeLayout)findViewById(R.id.head_back);
        head_back.setOnClickListener(this);
        parent = (ImageView) findViewById(R.id.parent);

        attendRecyclerView = (PullToRefreshListView) findViewById(R.id.notice_recycler);
        // The list is created before initNotilist runs so the callback always has a list to clear
        // and fill, and the adapter is built on this same list object so later changes show after
        // notifyDataSetChanged.
        refundLstList = new ArrayList<XiaofeiJilu>();
        initNotilist();
        noticeLstAdapter = new XiaofeiRecordAdapter(context,
                refundLstList);
        attendRecyclerView.setAdapter(noticeLstAdapter);
        noticeLstAdapter.notifyDataSetChanged();
        initPullToRefresh(attendRecyclerView);
    }

    /**
     * 消息弹窗
     *
     * @param title
     */
    private void DialogSend(final String title) {
        // Shows the given text with a single confirm button whose only action is to dismiss the
        // dialog.
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // 设置dialog的message
        builder.setMessage(title);
        // 设置确定按钮
        builder.setPositiveButton(
                getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });


        // 创建并且显示一个对话框
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;

            default:
                break;

        }

    }
    /**
     * 获取消费记录
     *
     */
    private void initNotilist(){
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<String, String>();

        // The TypeToken describes the ApiResponse wrapper, and it is passed with the element class
        // so the service call can parse a list of records. The local variable hides the card-type
        // field within this method.
        Type type = new TypeToken<ApiResponse<XiaofeiJilu>>() {
        }.getType();
        netName="/getUserExpenseRecord";

        parms.put("id", xuexikaId + "");
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        // An offset of zero asks for the records from the start, which is what a full refresh
        // needs.
        parms.put("current_size", 0 + "");
        // The request sends type1, not the type field that chose the card's display.
        parms.put("type", type1 + "");

        appAction.callPostService(netName,
                parms, XiaofeiJilu.class, type,
                new ActionCallbackListener<List<XiaofeiJilu>>() {
                    @Override
                    public void onSuccess(List<XiaofeiJilu> data) {
                        // Clearing before adding keeps a repeated pull-down from duplicating rows.
                        refundLstList.clear();
                        refundLstList.addAll(data);
                        noticeLstAdapter.notifyDataSetChanged();

                        if(refundLstList.size()==0){
                            parent.setImageResource(R.drawable.nodata_big);
                        }else{
                            parent.setImageResource(R.drawable.bg);
                        }
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        DialogSend(message);
                        // On failure the refresh indicator is stopped at once, in addition to the
                        // delayed stop scheduled by the pull handlers.
                        attendRecyclerView.onRefreshComplete();
                    }
                });

    }
    /**
     * 加载更多消费记录
     *
     */
    private void addNotilist(){
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<String, String>();

        // The offset is the number of rows already held; with 20 rows loaded the request carries
        // current_size=20.
        current_size = refundLstList.size();

        Type type = new TypeToken<ApiResponse<XiaofeiJilu>>() {
        }.getType();
        netName="/getUserExpenseRecord";

        parms.put("id", xuexikaId + "");
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", current_size + "");
        parms.put("type", type1 + "");

        appAction.callPostService(netName,
                parms, XiaofeiJilu.class, type,
                new ActionCallbackListener<List<XiaofeiJilu>>() {
                    @Override
                    public void onSuccess(List<XiaofeiJilu> data) {
                        // New rows are appended without clearing, so an empty page leaves the list
                        // unchanged.
                        refundLstList.addAll(data);
                        noticeLstAdapter.notifyDataSetChanged();

                        if(refundLstList.size()==0){
                            parent.setImageResource(R.drawable.nodata_big);
                        }else{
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
     * PullToRefreshListView滑动后加载数据
     */
    private void requiredData() {
        // The refresh indicator is closed after 1000 ms whether or not the response has arrived
        // yet, and the fetch is started right after scheduling this.
        attendRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Call onRefreshComplete when the list has been refreshed.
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
                // Call onRefreshComplete when the list has been refreshed.
                attendRecyclerView.onRefreshComplete();
            }
        }, 1000);
        addNotilist();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // 加载最新数据
        requiredData();
    }
}
