/*
 * Lists the students tied to one course and lets the user request a refund for some of them.
 * initViews fills the course header from Intent extras, then initNotilist loads the first page
 * from /get_course_confirm_student into refundLstList, which RefundNewAdapter shows in a
 * pull-to-refresh list. The adapter reports checkbox toggles to checkChanged, which keeps NUM and
 * its label. Its item clicks store the strings they pass as a comma-joined mUserid. The textView
 * button opens DialogSave: with NUM at zero it only prompts, otherwise a confirm dialog posts
 * mUserid to /refund_apply, and a successful refund reloads the list through requiredData.
 */
package com.bravodex.bairuischool.activity.gonggong;

import android.content.DialogInterface;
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
import com.bravodex.bairuischool.adapter.RefundNewAdapter;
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

public class TuikuanDetailActivity extends SlideBackActivity implements View.OnClickListener, RefundNewAdapter.ToggleClickListener {
    TextView course_title, course_date, course_address, teacher,head_title;
    /**
     * Course header values copied from Intent extras and shown in the matching text views.
     */
    String title, from_date, to_date, address, teacher1;
    RelativeLayout head_back,xuexika_rl;
    private ImageView parent;
    /**
     * Pull-to-refresh list over refundLstList; both refresh paths end by calling onRefreshComplete
     * on it.
     */
    private PullToRefreshListView attendRecyclerView;
    /**
     * Handed to the adapter at construction; the loaders clear or add to this one instance and
     * then call notifyDataSetChanged.
     */
    private List<Refund> refundLstList;
    private RefundNewAdapter noticeLstAdapter;
    private String netName;
    int course_id;
    /**
     * Count of checked rows, raised and lowered by checkChanged and reset to 0 when initNotilist
     * succeeds; DialogSave only tests it for zero.
     */
    private int NUM = 0;
    private TextView mNum;
    /**
     * Comma-joined strings from the last item click, empty until one arrives; refund sends it as
     * student_ids.
     */
    private String mUserid = "";
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuikuan_detail);
        initViews();
    }

    private void initViews() {
        this.title = (String) getIntent().getExtras().get("title");
        this.from_date = (String) getIntent().getExtras().get("from_date");
        this.to_date = (String) getIntent().getExtras().get("to_date");
        this.address = (String) getIntent().getExtras().get("address");
        this.teacher1 = (String) getIntent().getExtras().get("teacher1");
        // The cast unboxes an Integer, so course_id must be passed as an int extra.
        this.course_id = (int) getIntent().getExtras().get("course_id");
        this.course_title = (TextView) findViewById(R.id.course_title);
        this.course_date = (TextView) findViewById(R.id.course_date);
        this.course_address = (TextView) findViewById(R.id.course_address);
        this.teacher = (TextView) findViewById(R.id.teacher);
        this.head_title = (TextView) findViewById(R.id.head_title);
        this.xuexika_rl = (RelativeLayout)findViewById(R.id.xuexika_rl);
        this.mNum = (TextView) findViewById(R.id.num);
        this.mTextView = (TextView) findViewById(R.id.textView);
        this.mTextView.setOnClickListener(this);
        this.course_title.setText(title);
        this.head_title.setText(title);
        // Dates are shown with dots, so yyyy-MM-dd becomes yyyy.MM.dd; from_date and to_date must
        // be non-null here or replace throws.
        String fromdate = from_date.replace("-", ".");
        String todate = to_date.replace("-", ".");
        this.course_date.setText(fromdate + " - " + todate);
        // A null or empty address or teacher falls back to a placeholder text instead of a blank
        // view.
        if(address!=null&&!address.equals("")) {
            this.course_address.setText(address);
        }else{
            this.course_address.setText("无数据");
        }
        if (teacher1!=null&&!teacher1.equals("")) {
            this.teacher.setText(teacher1);
        }else{
            this.teacher.setText("无数据");
        }
        this.head_back = (RelativeLayout) findViewById(R.id.head_back);
        this.head_back.setOnClickListener(this);
        this.parent = (ImageView) findViewById(R.id.parent);
        this.attendRecyclerView = (PullToRefreshListView) findViewById(R.id.refund_recycler);
        // The list must exist before initNotilist runs, since its success callback clears and
        // fills it.
        this.refundLstList = new ArrayList<>();
        initNotilist();
        this.noticeLstAdapter = new RefundNewAdapter(context, refundLstList);
        noticeLstAdapter.setToggleClickListener(this);
        this.attendRecyclerView.setAdapter(noticeLstAdapter);
        this.noticeLstAdapter.notifyDataSetChanged();
        this.initPullToRefresh(attendRecyclerView);

        noticeLstAdapter.setOnItemClickListener(new RefundNewAdapter.OnRefundViewItemClickListener() {
            @Override
            public void onItemClick(View view, List<String> viewId){
                // Each click replaces mUserid with the whole joined list from that click; an empty
                // list gives an empty string.
                mUserid = listToString(viewId).toString();
                if(mUserid.equals("")){
                }

            }
        });
    }

    // 把List<String>转成4,5,6格式
    public StringBuilder listToString(List<String> arryList) {
        // Joins the strings with commas and no trailing separator: ["4","5","6"] gives 4,5,6, one
        // element gives just that element, and an empty list gives an empty builder.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arryList.size(); i++) {
            if (i == arryList.size() - 1) {
                sb.append("" + arryList.get(i));
            } else {
                sb.append(arryList.get(i) + ",");
            }
        }
        return sb;
    }

    /**
     * A single confirm button that only dismisses; used to report list-load failures.
     */
    private void DialogSend(String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    @Override
    public void onClick(View view) {
        // Only head_back and textView are handled; any other id falls through.
        switch (view.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.textView:
                DialogSave();
                break;
        }
    }

    private void DialogSave() {
        // NUM of zero means no row is checked, so a plain prompt is shown instead of the refund
        // dialog.
        if (NUM == 0) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage("请选择退款人");
            builder.setPositiveButton(getResources().getString(R.string.confirm),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.create().show();
        } else {
            // The refund runs only from the positive button after dismissal; the negative button
            // just closes the dialog.
            CustomRemoneyDialog.Builder builder = new CustomRemoneyDialog.Builder(this);

            builder.setPositiveButton(getResources().getString(R.string.confirm),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Sends mUserid as it stands at tap time, which comes from the
                            // item-click listener, not from NUM.
                            refund(mUserid);
                        }
                    });

            builder.setNegativeButton("不允许",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.create().show();
        }
    }

    /*退款*/
    private void refund(String student_ids) {
        // Posts token, user_id and student_ids to /refund_apply with a Void result, so only
        // success or failure is used; success toasts and reloads the first page, which also resets
        // NUM.
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("token", userInfo.getToken());
        parms.put("user_id", userInfo.getId());
        parms.put("student_ids", student_ids);
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        appAction.callPostService("/refund_apply", parms, Void.class, type, new ActionCallbackListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                Toast.makeText(TuikuanDetailActivity.this, "成功", Toast.LENGTH_SHORT).show();
                requiredData();
            }
            @Override
            public void onFailure(String errorEvent, String message) {
                // On failure the server message is toasted and the list is left as it was.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks from offset 0 and replaces the whole list, so it serves both the first load and every
     * refresh.
     */
    private void initNotilist() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<String, String>();
        Type type = new TypeToken<ApiResponse<Refund>>() {
        }.getType();
        netName = "/get_course_confirm_student";
        parms.put("course_id", "" + course_id);
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", "0");
        appAction.callPostService(netName, parms, Refund.class, type, new ActionCallbackListener<List<Refund>>() {
            @Override
            public void onSuccess(List<Refund> data) {
                // Clear then addAll keeps the same list object the adapter was given.
                refundLstList.clear();
                refundLstList.addAll(data);
                noticeLstAdapter.notifyDataSetChanged();
                // An empty result switches the background to the no-data image; otherwise the
                // normal background is restored.
                if(refundLstList.size()==0){
                    parent.setImageResource(R.drawable.nodata_big);
                }else{
                    parent.setImageResource(R.drawable.bg);
                }
                // The new list starts with nothing counted, so NUM and its label go back to 0
                // together.
                mNum.setText("0");
                NUM = 0;
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                DialogSend(message);
                // Ends the refresh indicator on failure; on success the delayed call in
                // requiredData does that.
                attendRecyclerView.onRefreshComplete();
            }
        });
    }

    /**
     * Paging variant: the offset is the number of rows already held. With 20 rows loaded it sends
     * current_size 20 and appends the result without clearing or touching NUM.
     */
    private void addNotilist() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<String, String>();
        this.current_size = this.refundLstList.size();
        Type type = new TypeToken<ApiResponse<Refund>>() {
        }.getType();
        netName = "/get_course_confirm_student";
        parms.put("course_id", "" + course_id);
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", "" + current_size);
        appAction.callPostService(netName, parms, Refund.class, type, new ActionCallbackListener<List<Refund>>() {
            @Override
            public void onSuccess(List<Refund> data) {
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
     * Reloads from the first page and ends the refresh indicator one second later, whenever the
     * response arrives.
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

    /*PULLTOREFRESH*/
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up only ends the refresh indicator after a one-second delay.
        attendRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                attendRecyclerView.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down reloads the first page through requiredData.
        requiredData();
    }

    /*CHECKBOX*/
    @Override
    public void checkChanged(boolean checkbox) {
        // Each toggle moves the count by one and rewrites the label; checking two rows and
        // unchecking one leaves NUM at 1 and shows 1.
        if (checkbox) {
            NUM++;
            mNum.setText("" + NUM);
        } else {
            NUM--;
            mNum.setText("" + NUM);
        }
    }
}
