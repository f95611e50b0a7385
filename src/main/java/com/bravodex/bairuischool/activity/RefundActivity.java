/*
 * Lists the refund applications for the course whose id comes in the course_id intent extra, and
 * lets the user confirm refunds for chosen students. Listrefund fetches the rows into refundList,
 * which RefundAdapter displays. The adapter reports each check toggle through checkChanged, which
 * keeps the count in NUM and mNum. It reports item clicks with the chosen ids, which are joined
 * into mUserid. Tapping textView calls DialogSave, which either asks for a selection or, after
 * confirmation, sends mUserid to refund. Any pull on the list, and every successful refund,
 * reloads the whole list through requiredData.
 */
package com.bravodex.bairuischool.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.adapter.RefundAdapter;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.dialog.CustomRemoneyDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.Refund;
import com.bravodex.model.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RefundActivity extends SlideBackActivity implements View.OnClickListener, RefundAdapter.ToggleClickListener {
    private RelativeLayout backBtn;
    private PullToRefreshListView memberRecyclerView;
    private RefundAdapter refundAdapter;
    /**
     * Background image that switches to the no-data picture when a load returns no rows.
     */
    private ImageView parent;
    private List<Refund> refundList;
    private TextView mTextView;
    private TextView mNum;
    /**
     * NUM belongs to this screen, so another screen's count never reaches it; Listrefund resets it
     * to 0 after each reload.
     */
    private int NUM = 0;
    /**
     * Comma-separated student ids from the adapter's most recent item click, sent as student_ids
     * by refund. It is empty until the adapter reports its first item click.
     */
    private String mUserid = "";


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_refund);
        this.setTitle(R.string.refund_lst);
        this.initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        backBtn = (RelativeLayout) findViewById(R.id.head_back);
        parent = (ImageView) findViewById(R.id.parent);
        backBtn.setOnClickListener(this);
        mTextView = (TextView) findViewById(R.id.textView);
        mTextView.setOnClickListener(this);
        mNum = (TextView) findViewById(R.id.num);
        memberRecyclerView = (PullToRefreshListView) findViewById(R.id.refund_recycler);
        // The list and adapter are built before Listrefund is called, so its reply has a list to
        // fill and an adapter to notify.
        refundList = new ArrayList<>();
        refundAdapter = new RefundAdapter(context, refundList);
        refundAdapter.setToggleClickListener(this);
        Listrefund();
        memberRecyclerView.setAdapter(refundAdapter);

        this.initPullToRefresh(memberRecyclerView);
        refundAdapter.setOnItemClickListener(new RefundAdapter.OnRefundViewItemClickListener() {
            @Override
            public void onItemClick(View view, List<String> userid) {
                // For ids ["12", "34"] this gives "12,34"; an empty list gives an empty string.
                mUserid = listToString(userid).toString();
                if (mUserid.equals("")) {
                }
            }
        });
    }

    /**
     * Joins the items with commas and no trailing comma, by adding the comma after every item
     * except the last. A single item comes back alone, and an empty list yields an empty builder.
     */
    public StringBuilder listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                sb.append("" + list.get(i));
            } else {
                sb.append(list.get(i) + ",");
            }
        }
        return sb;
    }

    private void requiredData() {
        // The refresh indicator is closed after a fixed 1000 ms, whether or not the reload has
        // answered by then.
        memberRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                memberRecyclerView.onRefreshComplete();
            }
        }, 1000);
        Listrefund();
    }

    /**
     * Pulling up reloads from the start, the same as pulling down; this screen requests no further
     * pages.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        requiredData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        requiredData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                this.finish();
                break;
            case R.id.textView:
                DialogSave();
                break;
        }
    }

    private void DialogSave() {
        // NUM counts checked rows, so zero means nothing is selected and only a prompt to pick
        // someone is shown.
        if (NUM == 0) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage("请选择退款人");
            builder.setPositiveButton(getResources().getString(
                    R.string.confirm),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(
                                android.content.DialogInterface dialog,
                                int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } else {
            // With at least one row checked, the refund dialog offers two buttons. Confirm
            // dismisses the dialog and sends mUserid; the negative button only dismisses.
            CustomRemoneyDialog.Builder builder = new CustomRemoneyDialog.Builder(this);
            builder.setPositiveButton(getResources().getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The list reloads once the refund is confirmed (in refund's onSuccess).
                    refund(mUserid);
                }
            })
                    .setNegativeButton("不允许", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    private void Listrefund() {
        // The list is replaced when the reply arrives, so its rows stay if the call fails.
        UserInfo userinfo = KApplication.getInstance().getUserInfo();
        // The user info and course id are read on every call, so each reload uses whatever
        // KApplication holds at that moment.
        String courseId = getIntent().getStringExtra("course_id");
        Map<String, String> parms = new HashMap<>();
        parms.put("login_id", userinfo.getId());
        parms.put("course_id", courseId);
        parms.put("token", userinfo.getToken());
        Type type = new TypeToken<ApiResponse<Refund>>() {
        }.getType();
        appAction.callPostService("/refund_apply_list", parms, Refund.class
                , type, new ActionCallbackListener<List<Refund>>() {
                    @Override
                    public void onSuccess(List<Refund> data) {
                        refundList.clear();
                        // A null or empty reply leaves the list empty, which then shows the
                        // no-data image.
                        if (data != null && data.size() != 0) {
                            refundList.addAll(data);
                        }
                        refundAdapter.notifyDataSetChanged();
                        if (refundList.size() == 0) {
                            parent.setImageResource(R.drawable.nodata_big);
                        } else {
                            parent.setImageResource(R.drawable.bg);
                        }
                        mNum.setText("0");
                        NUM = 0;
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        // An error code of "2000" opens LoginActivity without finishing this
                        // screen; any other failure shows the server message as a toast.
                        if (errorEvent.equals("2000")) {
                            Intent i = new Intent(context, LoginActivity.class);
                            startActivity(i);
                        } else {
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Shows a message with a single confirm button that only dismisses the dialog.
     */
    private void DialogSend(String title) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(title);
        builder.setPositiveButton(getResources().getString(
                R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(
                            android.content.DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Posts the logged-in user's token and id with the comma-separated student ids. On success it
     * shows a toast and calls requiredData, which reloads the list; Listrefund then resets the
     * count.
     */
    private void refund(String userid) {
        UserInfo userinfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();
        parms.put("token", userinfo.getToken());
        parms.put("user_id", userinfo.getId());
        parms.put("student_ids", userid);
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        appAction.callPostService("/refund_confirm", parms, Void.class, type
                , new ActionCallbackListener<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        Toast.makeText(RefundActivity.this, "成功", Toast.LENGTH_SHORT).show();
                        requiredData();
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Each toggle moves the count by one and redraws it. For example, checking two rows and
     * unchecking one leaves 1. There is no lower bound, so the count stays right only while the
     * adapter reports every check and uncheck exactly once.
     */
    @Override
    public void checkChanged(boolean check) {
        if (check) {
            NUM += 1;
            mNum.setText("" + NUM);
        } else {
            NUM -= 1;
            mNum.setText("" + NUM);
        }
    }
}
