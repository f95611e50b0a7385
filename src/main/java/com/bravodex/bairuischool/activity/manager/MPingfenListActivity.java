/*
 * Lists the ratings recorded for one course, fetched from /getTeacherMark, and lets a manager
 * switch that course's evaluation on or off through /comment. The course id, its name, the current
 * evaluation flag and a from marker arrive as intent extras and are read once in initViews before
 * anything else runs. is_comment1 holds the flag as last confirmed by the server: the toggle
 * button sends its opposite, and only a successful reply updates the flag and the button label and
 * shows a confirmation dialog. The rating list is loaded once on creation and has no
 * pull-to-refresh.
 */
package com.bravodex.bairuischool.activity.manager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.adapter.StrudentPingfenAdapter;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.Pingfen;
import com.bravodex.model.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MPingfenListActivity extends SlideBackActivity implements View.OnClickListener{

    private String netName;
    private RelativeLayout backBtn;
    private ImageView parent;
    private ListView attendRecyclerView;
    private StrudentPingfenAdapter noticeLstAdapter;
    private List<Pingfen> refundLstList;
    private Button is_comment_btn;
    /**
     * Set to 0 when the screen is opened from the course list in MPingfenAccountListActivity; it
     * decides whether the evaluation toggle is shown.
     */
    int from;
    int courseId;
   /**
    * Current evaluation state of the course, 0 for closed and 1 for open; it changes only after
    * /comment succeeds.
    */
   int  is_comment1;
    private String courseName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pingfen_list);
        setTitle(R.string.pingfen_class);
        initViews();
    }

    //初始化视图
    private void initViews() {
        // All four extras must be present with these types; a missing int extra makes the unboxing
        // cast throw, and the screen fails to open.
        courseId = (int)getIntent().getExtras().get("courseId");
        is_comment1 = (int)getIntent().getExtras().get("is_comment");
        from = (int)getIntent().getExtras().get("from");
        courseName = (String)getIntent().getExtras().get("courseName");
        backBtn = (RelativeLayout) findViewById(R.id.head_back);
        parent = (ImageView) findViewById(R.id.parent);
        is_comment_btn = (Button) findViewById(R.id.is_comment_btn);
        backBtn.setOnClickListener(this);

        attendRecyclerView = (ListView) findViewById(R.id.notice_recycler);

        // For any from other than 0 the toggle is hidden with INVISIBLE, which keeps its place in
        // the layout.
        if(from == 0){
            is_comment_btn.setVisibility(View.VISIBLE);
            // The label offers the action opposite to the current state: a closed course shows the
            // open label, and an open course shows the close label.
            if(is_comment1 ==0){
                is_comment_btn.setText("开启评价");
            } else {
                is_comment_btn.setText("关闭评价");
            }
        }else {
            is_comment_btn.setVisibility(View.INVISIBLE);
        }
        initNotilist();

        //切换课程评价的开启状态
        is_comment_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the inverse of the stored flag: with is_comment1 = 0 the request carries
                // "1" to open evaluation.
                if(is_comment1 == 0){
                    closeOrOpenComment("1",is_comment_btn);
                }else{
                    closeOrOpenComment("0",is_comment_btn);
                }
            }
        });
    }
    /**
     * Posts the new flag for courseId with a Void result type, since only success or failure
     * matters; the button passed in is relabelled on success.
     */
    private void closeOrOpenComment(String is_comment,Button btn){
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        netName = "/comment";
        parms.put("user_id", userInfo.getId());
        parms.put("course_id", ""+ courseId);
        parms.put("is_comment", ""+ is_comment);
        appAction.callPostService(netName, parms, Void.class, type, new ActionCallbackListener<Void>() {

            @Override
            public void onSuccess(Void data) {
                // The value that was sent, not the reply, picks the outcome: "1" relabels the
                // button to close, sets is_comment1 to 1 and shows the two-line dialog asking that
                // learners be told, while "0" does the reverse with the one-line dialog.
                if(is_comment.equals("1")){
                    btn.setText("关闭评价");

                    creatSingleDialog("您已成功开启“" +courseName +"”课程", "请及时通知学员对课程进行评价");

                    is_comment1 = 1;
                }else if(is_comment.equals("0")){
                    btn.setText("开启评价");
                    is_comment1 = 0;
                    creatSingleDialog1("您已成功关闭“" +courseName +"”课程");
                }

            }

            @Override
            public void onFailure(String errorEvent, String message) {
               // On failure the button label and is_comment1 stay as they were, so another tap
               // retries the same change.
               DialogSend(message);
            }
        });
    }
    /**
     * One-line confirmation dialog, centred, whose only button dismisses it; it is used after
     * evaluation is closed.
     */
    public void creatSingleDialog1(String title) {
        final Dialog dialog = new Dialog(this,R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_bottom_single2);
        dialog.show();
        // The window is obtained after show() and is then given centred gravity and the animation
        // style.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        TextView first_tv = (TextView)dialog.findViewById(R.id.first_tv);

        first_tv.setText(title);

        TextView baocun = (TextView)dialog.findViewById(R.id.baocun);
        baocun.setText("确认");

        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Two-line variant of the confirmation dialog, with a title and a follow-up message; it is
     * used after evaluation is opened.
     */
    public void creatSingleDialog(String title,String message) {
        final Dialog dialog = new Dialog(this,R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_bottom_single3);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        TextView first_tv = (TextView)dialog.findViewById(R.id.first_tv);
         TextView second_tv = (TextView)dialog.findViewById(R.id.second_tv);
        first_tv.setText(title);
        second_tv.setText(message);

        TextView baocun = (TextView)dialog.findViewById(R.id.baocun);
        baocun.setText("确认");

        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
    private void initNotilist() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();
        Type type = new TypeToken<ApiResponse<Pingfen>>() {
        }.getType();
        netName = "/getTeacherMark";
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("course_id", ""+ courseId);
        appAction.callPostService(netName, parms, Pingfen.class, type, new ActionCallbackListener<List<Pingfen>>() {
            @Override
            public void onSuccess(List<Pingfen> data) {
                // Each successful load builds a new list and a new adapter and attaches them to
                // the ListView, so the rows shown are exactly the reply.
                refundLstList = new ArrayList<Pingfen>();
                refundLstList.addAll(data);

                noticeLstAdapter = new StrudentPingfenAdapter(context, refundLstList);
                attendRecyclerView.setAdapter(noticeLstAdapter);
                noticeLstAdapter.notifyDataSetChanged();

                // An empty reply shows the no-data picture; otherwise the normal background is
                // shown.
                if(refundLstList.size() == 0){
                    parent.setImageResource(R.drawable.nodata_big);
                }else {
                    parent.setImageResource(R.drawable.bg);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // A failed load leaves the list without an adapter and only shows the server
                // message.
                DialogSend(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_back:
                finish();
                break;
        }
    }
    /**
     * Shows a message in a dialog whose confirm button dismisses it.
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
