/*
 * Shows one course's header details and a pull-to-refresh list of its students, and lets the
 * teacher pick students to refund and submit their ids. initViews fills the header from intent
 * extras, starts the student load, and attaches an EnterFAdapter that shares enterList with this
 * screen. The adapter's toggle callbacks feed checkChanged, which keeps the static NUM and the
 * count label in step. Tapping the submit view goes through dialogRefundResult, which needs a
 * non-zero NUM, asks for confirmation and posts the qualifying student ids. A pull in either
 * direction reloads the whole list and resets NUM from the server data.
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

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.adapter.EnterFAdapter;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.dialog.CustomEnlargeDialog;
import com.bravodex.bairuischool.dialog.CustomRefundDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.UserApply;
import com.bravodex.model.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseManagerRefundActivity extends SlideBackActivity implements View.OnClickListener, EnterFAdapter.ToggleClickListener {
    private RelativeLayout backBtn,picBtn;
    private ImageView courseImg;
    private TextView tj,mCourse,mTime,mCity,mNum,mTeacher;
    private PullToRefreshListView memberRecyclerView;
    private EnterFAdapter enterAdapter;
    private List<UserApply> enterList;
    /**
     * Comma-separated student ids for the request, built anew from the rows on each confirm.
     */
    private String mUserid="";//选中的人
    /**
     * NUM is static, so the selected count is shared by every instance of this screen and survives
     * after it is closed. Each list load resets it, to 0 when it returns no student.
     */
    private static int NUM=0;
    private int courseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_manager_refund);
        setTitle(getResources().getString(R.string.course_name));

        initViews();
    }

    private void initViews(){
        backBtn=(RelativeLayout) findViewById(R.id.head_back);
        picBtn=(RelativeLayout) findViewById(R.id.head_right);
        // The right header button is shown here because onClick uses it to open the course photo
        // screen.
        picBtn.setVisibility(View.VISIBLE);
        courseImg=(ImageView) findViewById(R.id.course_img);
        mCourse=(TextView) findViewById(R.id.manager_courseName);
        mTime=(TextView) findViewById(R.id.manager_courseTime);
        mCity=(TextView) findViewById(R.id.manager_courseCity);
        mTeacher=(TextView) findViewById(R.id.manager_courseTeacher);
        mNum=(TextView) findViewById(R.id.num);
        mCourse.setText(getIntent().getStringExtra("title"));
        mTime.setText(getIntent().getStringExtra("time"));
        mCity.setText(getIntent().getStringExtra("city"));
        mTeacher.setText(getIntent().getStringExtra("teacher"));

        tj=(TextView) findViewById(R.id.tj);

        backBtn.setOnClickListener(this);
        picBtn.setOnClickListener(this);
        tj.setOnClickListener(this);
        courseImg.setOnClickListener(this);

        memberRecyclerView =(PullToRefreshListView)findViewById(R.id.member_recycler);
        enterList=new ArrayList<>();
        // Listrefund starts an asynchronous load. Its callback refills enterList and uses
        // enterAdapter, which is assigned just below. This works because the callback runs after
        // initViews returns.
        Listrefund();
        // The adapter is given the same enterList instance, so the clear and addAll in Listrefund
        // change what it shows once notifyDataSetChanged is called.
        enterAdapter = new EnterFAdapter(context, enterList);
        // Check toggles inside the rows are reported to checkChanged, which adjusts the selected
        // count.
        enterAdapter.setToggleClickListener(this);
        memberRecyclerView.setAdapter(enterAdapter);
        initPullToRefresh(memberRecyclerView);
        // Row clicks are received but the handler does nothing, so selection happens only through
        // the toggles.
        enterAdapter.setOnItemClickListener(new EnterFAdapter.OnEnterFViewItemClickListener() {
            @Override
            public void onItemClick(View view, List<String> enterFList) {
            }
        });
    }


    /**
     * Joins the strings with commas and adds none after the last one, so ["3","7"] gives "3,7", a
     * single item gives just that item and an empty list gives an empty builder.
     */
    public StringBuilder listToString(List<String> list) {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < list.size(); i++){
            if (i == (list.size() - 1)) {//判断是否最后一位
                str.append("" + list.get(i));// 若是最后一位则不加‘，’
            }else{
                str.append(list.get(i) + ",");
            }
        }
        return str;
    }

    /**
     * Counts from checkChanged and the last load decide whether there is anything to submit; with
     * NUM at 0 only a toast is shown and no dialog opens.
     */
    private void dialogRefundResult(){
        if(NUM==0){
            Toast.makeText(context,"请选择退款人",Toast.LENGTH_SHORT).show();
        }else{
            // The confirmation dialog is given the selected count as text so it can show how many
            // students are affected.
            CustomRefundDialog.Builder builder = new CustomRefundDialog.Builder(this,""+NUM);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The ids are rebuilt on each confirm. A student qualifies under the same
                    // test as getSelectNumber: refund applied, refund not confirmed, and back
                    // confirmed; the toggles set refund_apply on the rows.
                    mUserid="";
                    if(mUserid.equals("")){
                        for (int i=0;i<enterList.size();i++){
                            if (enterList.get(i).getRefund_apply()!=null && enterList.get(i).getRefund_apply() && enterList.get(i).getRefund_confirm()==null && enterList.get(i).getBack_confirm()!=null && enterList.get(i).getBack_confirm()) {
                                mUserid+=enterList.get(i).getId()+",";
                            }
                        }
                        // Each qualifying id was appended with a trailing comma, so the last one
                        // is cut off: ids 3 and 7 give "3,7," and then "3,7". If no row qualifies,
                        // the string stays empty and is sent as it is.
                        if(!mUserid.equals("")){
                            mUserid=mUserid.substring(0, mUserid.length() - 1);
                        }
                    }

                    UserInfo userinfo=KApplication.getInstance().getUserInfo();
                    Map<String, String> parms = new HashMap<>();
                    parms.put("token",userinfo.getToken());
                    parms.put("user_id",userinfo.getId());
                    parms.put("student_ids",mUserid);
                    Type type = new TypeToken<ApiResponse>() {
                    }.getType();
                    // The response is parsed only as a plain ApiResponse with Void as the data
                    // class. On success the list is not reloaded, so notifyDataSetChanged only
                    // redraws the current rows with their local state.
                    appAction.callPostService("/refund_apply", parms,
                            Void.class, type, new ActionCallbackListener<Object>() {
                                @Override
                                public void onSuccess(Object data) {
                                    enterAdapter.notifyDataSetChanged();
                                    // Stops any pull indicator that may still be showing, on
                                    // success and on failure alike.
                                    memberRecyclerView.onRefreshComplete();
                                    Toast.makeText(context,"已提交申请",Toast.LENGTH_SHORT).show();
                                }
                                @Override
                                public void onFailure(String errorEvent, String message) {
                                    memberRecyclerView.onRefreshComplete();
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            });
            // The negative button only closes the dialog; nothing is sent and the selections stay
            // as they are.
            builder.setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_back:
                finish();
                break;
            case R.id.course_img://点击二维码放大对话框
                dialogEnlargeShow();
                break;
            case R.id.tj:
                dialogRefundResult();
                break;
            case R.id.head_right:
                Intent gotoIntent=new Intent(context, CoursePhotoActivity.class);
                // The course id arrives as the int extra "course" (0 if it is absent) and is
                // passed on as the string extra "course_id".
                gotoIntent.putExtra("course_id",""+getIntent().getIntExtra("course",0));
                startActivity(gotoIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Shows an enlarged copy of a fixed drawable; its save button only dismisses the dialog and
     * stores nothing.
     */
    private void dialogEnlargeShow(){
        CustomEnlargeDialog.Builder builder = new CustomEnlargeDialog.Builder(this);
        builder.setEnlarge(R.drawable.erweima_mng,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int position) {
                    }
                });
        builder.setPositiveButton("保存二维码", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * 获取数据
     */
    private void requiredData() {
        // 停止刷新
        memberRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                memberRecyclerView.onRefreshComplete();
            }
        }, 1000);
        Listrefund();
    }


    /*
     * 上拉加载回调
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pulling up does the same full reload as pulling down; there is no paging, so the list is
        // always replaced as a whole.
        requiredData();
    }

    /*
     * 下拉刷新回调
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        requiredData();
    }

    /**
     * Loads the course's students for this user. The list is replaced when the response arrives;
     * if the request fails, the rows shown stay.
     */
    private void Listrefund() {
        UserInfo userinfo=KApplication.getInstance().getUserInfo();
        // This local courseId hides the field of the same name and is read from the int extra
        // "course", the same source onClick uses.
        String courseId= ""+getIntent().getIntExtra("course",0);
        Map<String, String> parms = new HashMap<>();
        parms.put("user_id",userinfo.getId());
        parms.put("course_id",courseId);
        parms.put("token",userinfo.getToken());
        // The response is typed as ApiResponse<UserApply> with UserApply as the element class, and
        // the callback receives the rows as a List<UserApply>.
        Type type = new TypeToken<ApiResponse<UserApply>>() {
        }.getType();
        appAction.callPostService("/get_course_user_student", parms,
                UserApply.class, type, new ActionCallbackListener<List<UserApply>>() {
                    @Override
                    public void onSuccess(List<UserApply> data) {
                        enterList.clear();
                        // For an empty or null result the list stays cleared and a "no data"
                        // dialog is shown, so old rows do not linger.
                        if(data==null || data.size()==0){
                            DialogSend("没有数据");
                        }else{
                            enterList.addAll(data);
                        }
                        enterAdapter.notifyDataSetChanged();
                        if(data==null || data.size()==0){
                            NUM=0;
                            mNum.setText("0");
                        }else{
                            // NUM is recomputed from the fresh server data, which throws away any
                            // toggles made before the reload.
                            NUM=getSelectNumber(data);
                            mNum.setText(""+NUM);
                        }
                    }
                    @Override
                    public void onFailure(String errorEvent, String message) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Counts the rows that pass the same test as the submit step. Null Boolean flags count as not
     * passing, so rows (apply=true, confirm=null, back=true), (true, false, true) and (false,
     * null, true) give 1.
     */
    private int getSelectNumber(List<UserApply> data){
        int num=0;
        for(UserApply u:data){
            if(u.getRefund_apply()!=null && u.getRefund_apply() && u.getRefund_confirm()==null && u.getBack_confirm()!=null && u.getBack_confirm()){
                num++;
            }
        }
        return num;
    }

    @Override
    public void checkChanged(boolean ischeck) {
        if(ischeck){
            NUM++;
            mNum.setText(""+NUM);
        }else{
            NUM--;
            mNum.setText(""+NUM);
        }
    }

    /**
     * Shows a message dialog with a single confirm button that only closes it.
     */
    private void DialogSend(String str) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(str);
        builder.setPositiveButton(getResources().getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

}
