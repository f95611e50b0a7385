/*
 * Lists refund applications for one course, given by the "courseId" int extra, and submits the
 * manager's review to /refund_confirm. Each load from /refund_apply_list builds a fresh adapter.
 * It encodes every row as "id-1" or "id-0", depending on its selected flag, into the comma-joined
 * mUserid, and resets the ticked count NUM. The adapter reports checkbox toggles through
 * checkChanged, which moves NUM up or down. Item clicks hand back a new encoded list that replaces
 * mUserid. Tapping the confirm text opens a two-button dialog with the approved and unapproved
 * counts; confirming posts mUserid and reloads the list on success.
 */
package com.bravodex.bairuischool.activity.manager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.reflect.TypeToken;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.adapter.MTuikuanAdapter;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.Refund;
import com.bravodex.model.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MTuikuanLiListActivity extends SlideBackActivity implements View.OnClickListener, MTuikuanAdapter.ToggleClickListener {

    private RelativeLayout backBtn;
    private ListView attendRecyclerView;
    private MTuikuanAdapter noticeLstAdapter;
    private List<Refund> refundLstList;
    private ImageView parent;
    private String netName;
    /**
     * mNum shows the total number of applications, and mTextView is the tap target that starts the
     * confirmation flow.
     */
    private TextView mNum, mTextView;
    /**
     * Read once from the launching intent and sent as course_id on every list request.
     */
    private int courseId;
    /**
     * Comma-joined "id-flag" tokens sent as student_ids. It is rebuilt on each load and replaced
     * whenever the adapter reports a click.
     */
    private String mUserid = "";
    //记录选中个数
    private int NUM = 0;
    //记录总人员数
    private int all_num, shen_num, unshen_num;

    //记录所有用户ID
    List<String> ids = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuikuan_list);
        setTitle(R.string.tuikuan_shenhe_class);

        initViews();
    }

    private void initViews() {
        // Precondition: the launching intent must carry courseId as an Integer. If the extras or
        // the key are missing, the unboxing cast throws here.
        courseId = (int) getIntent().getExtras().get("courseId");
        backBtn = (RelativeLayout) findViewById(R.id.head_back);
        mNum = (TextView) findViewById(R.id.num);
        mTextView = (TextView) findViewById(R.id.textView);
        mTextView.setOnClickListener(this);
        parent = (ImageView) findViewById(R.id.parent);
        backBtn.setOnClickListener(this);
        attendRecyclerView = (ListView) findViewById(R.id.listview);
        initNotilist();
    }


    @Override
    protected void onStart() {
        super.onStart();
        initNotilist();
    }

    /**
     * Unlike the course lists this request has no paging. Each success replaces the list, the
     * adapter and the counters together.
     */
    private void initNotilist() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<String, String>();
        Type type = new TypeToken<ApiResponse<Refund>>() {
        }.getType();
        netName = "/refund_apply_list";
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("course_id", courseId + "");

        appAction.callPostService(netName, parms, Refund.class, type,
                new ActionCallbackListener<List<Refund>>() {
                    @Override
                    public void onSuccess(List<Refund> data) {
                        // A new list and a new adapter on every load discard any ticks made on the
                        // previous adapter.
                        refundLstList = new ArrayList<>();
                        refundLstList.addAll(data);
                        ids.clear();
                        // Example: rows with ids 5 (selected) and 8 (not selected) give ids
                        // ["5-1", "8-0"], and mUserid becomes "5-1,8-0".
                        for (int i = 0; i < refundLstList.size(); i++) {
                            if (refundLstList.get(i).isSelected()) {
                                ids.add(refundLstList.get(i).getId() + "-" + "1");//选中状态
                            } else {
                                ids.add(refundLstList.get(i).getId() + "-" + "0");//未选中状态
                            }
                        }
                        mUserid = listToString(ids).toString();
                        // all_num feeds the mNum label and is the base for the unapproved count in
                        // DialogSave.
                        all_num = refundLstList.size();
                        noticeLstAdapter = new MTuikuanAdapter(context, refundLstList);
                        // Registering this activity routes the adapter's checkbox toggles to
                        // checkChanged.
                        noticeLstAdapter.setToggleClickListener(MTuikuanLiListActivity.this);
                        attendRecyclerView.setAdapter(noticeLstAdapter);
                        noticeLstAdapter.notifyDataSetChanged();

                        //退款点击监听
                        noticeLstAdapter.setOnItemClickListener(new MTuikuanAdapter.OnRefundViewItemClickListener() {
                            @Override
                            public void onItemClick(View view, List<String> data) {
                                // The adapter supplies its own encoded list, so from this point
                                // mUserid follows the adapter's state and not the ids list built
                                // on load.
                                mUserid = listToString(data).toString();
                            }
                        });
                        //退款总人数和已选人数
                        mNum.setText(all_num + "");
                        // Setting NUM to 0 on each load keeps the count in step with the fresh,
                        // unticked adapter.
                        NUM = 0;
                        // The empty-state image tracks only whether this load returned any
                        // applications.
                        if (refundLstList.size() == 0) {
                            parent.setImageResource(R.drawable.nodata_big);
                        } else {
                            parent.setImageResource(R.drawable.bg);
                        }
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        // The view is a plain ListView, so there is no refresh spinner to close
                        // here; the message is only shown.
                        DialogSend(message);
                    }
                });
    }

    //list 转 String
    public StringBuilder listToString(List<String> list) {
        // Joins with commas and no trailing separator: ["5-1", "8-0"] gives "5-1,8-0". An empty
        // list yields a builder with no characters.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                sb.append("" + list.get(i));
            } else
                sb.append(list.get(i) + ",");
        }
        return sb;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.textView:
                //退款确认弹框
                DialogSave();
                break;

        }
    }


    //退款二次弹框
    private void DialogSave() {
        // NUM counts as approved and the rest of all_num as not approved. Example: 10 applications
        // with 3 ticked shows 3 approved and 7 not approved.
        shen_num = NUM;
        unshen_num = all_num - NUM;
        creatDoubleDialog("退款确认", "审核通过" + shen_num + "人；审核未通过" + unshen_num + "人");
    }


    //双按钮弹框
    public void creatDoubleDialog(String title, String message) {
        // Builds a centred dialog from a custom layout. Confirm closes it before calling tuikuan,
        // and cancel only closes it.
        final Dialog dialog = new Dialog(MTuikuanLiListActivity.this, R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_bottom_double2);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);   //添加动画
        TextView first_tv = (TextView) dialog.findViewById(R.id.first_tv);
        TextView second_tv = (TextView) dialog.findViewById(R.id.second_tv);
        first_tv.setText(title);
        second_tv.setText(message);
        TextView baocun = (TextView) dialog.findViewById(R.id.baocun);
        TextView quxiao = (TextView) dialog.findViewById(R.id.quxiao);
        quxiao.setText("取消");
        baocun.setText("确定");
        baocun.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //业务：退款确认
                dialog.dismiss();
                tuikuan();
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Sends the user id and mUserid to /refund_confirm and ignores the response body. On success
     * initNotilist reloads the applications, which also rebuilds mUserid and resets NUM.
     */
    private void tuikuan() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<String, String>();
        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        parms.put("user_id", userInfo.getId());
        parms.put("student_ids", mUserid);
        appAction.callPostService("/refund_confirm", parms, Void.class, type,
                new ActionCallbackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        initNotilist();
                        Toast.makeText(MTuikuanLiListActivity.this, "退款成功", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        DialogSend(message);
                    }
                });
    }

    //dialog
    private void DialogSend(String title) {
        // Shows the given text with one confirm button whose only action is to close the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(MTuikuanLiListActivity.this);
        builder.setMessage(title);
        builder.setPositiveButton(getResources().getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }


    //退款选中数目
    @Override
    public void checkChanged(boolean check) {
        // Adds one per check and subtracts one per uncheck, so NUM matches the ticks only if the
        // adapter calls this once per real change; nothing here clamps it to the 0 to all_num
        // range.
        if (check) {
            NUM++;
        } else {
            NUM--;
        }

    }
}
