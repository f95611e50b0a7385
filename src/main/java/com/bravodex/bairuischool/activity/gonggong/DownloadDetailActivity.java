/*
 * Shows one course's details and teacher comments, loaded once from the "/get_course_by_id"
 * service when the screen is created, and lets the user copy the course's network-drive URL to the
 * clipboard. initViews reads the "courseId" and "type" extras and starts the request before it
 * assigns the view fields. The success callback writes to those fields, so it relies on the
 * response arriving after initViews returns. That callback also fills teacherCommentList and
 * sky_drive_url, which the item clicks, the download button and the copy dialog read later.
 */
package com.bravodex.bairuischool.activity.gonggong;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.bravodex.bairuischool.adapter.TeacherCommentAdapter;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.ClassRoom;
import com.bravodex.model.TeacherComment;
import com.bravodex.model.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadDetailActivity extends SlideBackActivity implements View.OnClickListener {

    /**
     * Filled only by the success callback, and the adapter is built from this same list, so an
     * item position indexes straight into it.
     */
    List<TeacherComment> teacherCommentList = new ArrayList<TeacherComment>();

    ImageView parent_iv;
    Button download_btn;
    RelativeLayout download_rl;
    ListView listview;
    RelativeLayout head_back;

    TeacherCommentAdapter teacherCommentAdapter;

    /**
     * Stays null until the request succeeds; the download button checks it before opening the copy
     * dialog.
     */
    String sky_drive_url;

    int courseId;

    /**
     * Read from the "type" extra and sent unchanged as the "type" request parameter.
     */
    int type1;

    private String netName;// 请求接口名

    private TextView course_title ;//课程名
    private TextView course_teacher;//教师
    private TextView course_time;//时间
    private TextView course_adress;//地址
    private TextView course_label;//标签
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_download_detail);
        setTitle(R.string.download_detail);
        initViews();
    }

    private void initViews() {
        // Both extras must be present and boxed as Integer, because casting a missing (null) value
        // to int fails with a NullPointerException when it is unboxed.
        courseId = (int) getIntent().getExtras().get("courseId");
        type1 = (int) getIntent().getExtras().get("type");

        // Runs before the findViewById calls below, so the view fields are still null at this
        // point.
        initNotilist();
        course_title = (TextView) findViewById(R.id.course_title);
        course_teacher = (TextView) findViewById(R.id.course_teacher);
        course_time = (TextView) findViewById(R.id.course_time);
        course_adress = (TextView) findViewById(R.id.course_adress);
        course_label = (TextView) findViewById(R.id.course_label);
        listview = (ListView) findViewById(R.id.listview);
        parent_iv = (ImageView) findViewById(R.id.parent_iv);
        head_back = (RelativeLayout) findViewById(R.id.head_back);
        download_rl = (RelativeLayout) findViewById(R.id.download_rl);
        download_btn = (Button) findViewById(R.id.download_btn);
        head_back.setOnClickListener(this);
        download_rl.setOnClickListener(this);
        download_btn.setOnClickListener(this);
    }

    /**
     * 获取课程详情及评论
     */
    private void initNotilist() {
        final UserInfo userInfo = KApplication.getInstance().getUserInfo();

        Map<String, String> parms = new HashMap<>();
        // The anonymous TypeToken subclass keeps the full generic type ApiResponse<ClassRoom>,
        // which erasure would otherwise reduce to a raw ApiResponse.
        Type type = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        netName = "/get_course_by_id";
        parms.put("course_id",""+courseId);
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", "0");
        parms.put("type",""+type1);

        appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<ClassRoom>() {
            @Override 
            public void onSuccess(ClassRoom data) {
                course_title.setText(data.getTitle());
                course_teacher.setText(data.getTeacher());
                // Joins the two date strings with "~"; a null date is printed as the text "null"
                // by string concatenation.
                course_time.setText(data.getFrom_date()+"~"+data.getTo_date());
                course_adress.setText(data.getAddress());
                course_label.setText(data.getLabels());

                sky_drive_url=data.getSky_drive_url();
                TeacherComment[] teacherComments = data.getComments();
                // Arrays.asList needs a non-null array, so a response without comments fails here.
                // addAll appends, and the list starts empty because this request runs once per
                // onCreate.
                teacherCommentList.addAll(Arrays.asList(teacherComments));
                // With no comments, the placeholder image is shown and the list is hidden;
                // otherwise the reverse.
                if (teacherCommentList.size() != 0) {
                    parent_iv.setVisibility(View.INVISIBLE);
                    listview.setVisibility(View.VISIBLE);
                    teacherCommentAdapter = new TeacherCommentAdapter(DownloadDetailActivity.this, teacherCommentList);
                    listview.setAdapter(teacherCommentAdapter);


                    //条目点击
                    teacherCommentAdapter.setOnItemClickListener(new TeacherCommentAdapter.OnCourseViewItemClickListener(){
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(context,KechengSeeCommentActivity.class);
                            // The position comes from the adapter built on teacherCommentList, so
                            // the same index selects the clicked comment's id and user name.
                            intent.putExtra("commentId",teacherCommentList.get(position).id);
                            intent.putExtra("name",teacherCommentList.get(position).user_name);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                }  else {
                    parent_iv.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // The message text from the failure callback becomes the body of a confirm-only
                // dialog.
                DialogSend(message);
            }
        });
    }


    /**
     * 对话框
     */
    private void DialogSend(String title){
        // Builds a CustomDialog whose single confirm button only dismisses it, so no other action
        // follows.
        CustomDialog.Builder builder = new CustomDialog.Builder(DownloadDetailActivity.this);
        builder.setMessage(title);
        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.download_rl:
                // Opens the copy dialog directly, without the empty-URL check that the download
                // button applies.
                creatSingleDialog();
                break;
            case R.id.download_btn:
                // The null test comes first, so equals is never called on null. A missing or empty
                // URL shows a message instead of the dialog.
                if(null==sky_drive_url||sky_drive_url.equals("")){
                    DialogSend("暂无网盘地址");
                }
                else{
                    creatSingleDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a centred dialog with the drive URL and a text control that copies that URL to the
     * clipboard and closes the dialog.
     */
    public void creatSingleDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_download_single);
        dialog.show();
        // The window is obtained and styled after show() has already been called.
        Window window = dialog.getWindow();
        //设置显示位置和动画
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        // Declared final so the click listener below can read the text it displays.
        final TextView url_tv = (TextView)dialog.findViewById(R.id.url_tv);
        url_tv.setText(sky_drive_url);
        final TextView baocun = (TextView) dialog.findViewById(R.id.baocun);
        baocun.setText(getString(R.string.download_text));
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // Gets a handle to the clipboard service.
                dialog.dismiss();
                // Copies the text shown in url_tv, which was set from sky_drive_url when the
                // dialog opened.
                ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                // Sets the clipboard's text data to a string
                cm.setText(url_tv.getText());
            }
        });

    }


}
