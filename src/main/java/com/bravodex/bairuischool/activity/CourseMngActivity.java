/*
 * Acts as the management hub for one course, keyed by the "course_id" string extra. On creation it
 * encodes that id into a QR bitmap, shows it, and loads the seat, student and sign-in counts from
 * the server. Each menu row opens a sub-screen with the same course_id. Tapping the QR image opens
 * an enlarged dialog whose save button writes the bitmap to the gallery. If storage permission is
 * missing, it asks for it and finishes the save in onRequestPermissionsResult. The counts are
 * loaded again in onRestart, so they are current again when the user comes back from a sub-screen.
 */
package com.bravodex.bairuischool.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.WriterException;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.dialog.CustomEnlargeDialog;
import com.bravodex.bairuischool.lib_zxing.encoding.EncodingHandler;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.bairuischool.util.ImageLoader;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.SignInfo;
import com.bravodex.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 课程管理
 */
public class CourseMngActivity extends SlideBackActivity implements View.OnClickListener {
    private RelativeLayout backBtn;
    private LinearLayout line_ryqd,line_fstz,line_sctp,line_xypf,line_xytk;
    private ImageView img;
    private TextView mSeat,mPeople,mCheck;
    /**
     * Made once in initViews and used again by the enlarge dialog and both save paths; it stays
     * null if encoding fails.
     */
    private Bitmap bitmap;
    private String mPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_mng);
        setTitle(getResources().getString(R.string.course_name));
        initViews();
    }

    private void initViews(){
        backBtn=(RelativeLayout) findViewById(R.id.head_back);
        line_ryqd=(LinearLayout) findViewById(R.id.line_ryqd);
        line_fstz=(LinearLayout) findViewById(R.id.line_fstz);
        line_sctp=(LinearLayout) findViewById(R.id.line_sctp);
        line_xypf=(LinearLayout) findViewById(R.id.line_xypf);
        line_xytk=(LinearLayout) findViewById(R.id.line_xytk);
        img=(ImageView) findViewById(R.id.img);
        mSeat=(TextView) findViewById(R.id.course_mng_seat);
        mPeople=(TextView) findViewById(R.id.course_mng_people);
        mCheck=(TextView) findViewById(R.id.course_mng_check);

        backBtn.setOnClickListener(this);
        line_ryqd.setOnClickListener(this);
        line_fstz.setOnClickListener(this);
        line_sctp.setOnClickListener(this);
        line_xypf.setOnClickListener(this);
        line_xytk.setOnClickListener(this);

        try {
            // The QR content is the raw course_id string, and 500 is passed to the encoder as the
            // image size.
            bitmap = EncodingHandler.createQRCode(getIntent().getStringExtra("course_id"), 500);
            img.setImageBitmap(bitmap);
        } catch (WriterException e) {
            Utils.shortToastShow(context,"出现异常");
        }

        img.setOnClickListener(this);

        // Counts are loaded after the views are bound, because the callback writes into mSeat,
        // mPeople and mCheck.
        loadSignInfo();

    }

    /**
     * 自定义弹出对话框
     */
    private void dialogEnlargeShow(){
        CustomEnlargeDialog.Builder builder = new CustomEnlargeDialog.Builder(this);
        builder.setEnlarge(bitmap,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int position) {
                    }
                });
        builder.setPositiveButton("保存二维码", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //保存图片到本地
                //动态申请写内存权限
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    boolean isSuccess = ImageLoader.saveImageToGallery(context, bitmap);
                    if (isSuccess) {
                        Toast.makeText(CourseMngActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CourseMngActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ActivityCompat.requestPermissions(CourseMngActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},MY_PERMISSIONS_REQUEST_SAVE);
                }
                // The dialog closes on both paths, even while the permission request is still
                // waiting for an answer.
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    private static final int MY_PERMISSIONS_REQUEST_SAVE =1;
    @Override
    public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        //判断是否成功获取到权限

        if (requestCode == MY_PERMISSIONS_REQUEST_SAVE) {
            // Only the first result is checked, and that is the write permission, because it comes
            // first in the requested array.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //再次保存
                boolean isSuccess = ImageLoader.saveImageToGallery(context, bitmap);
                if (isSuccess) {
                    Toast.makeText(CourseMngActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CourseMngActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                //拒绝了则不保存
                Utils.shortToastShow(context,"请求权限失败！");
            }
        }

        // The base class still receives every permission result, including ones with other request
        // codes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_back:
                finish();
                break;
            case R.id.img:
                dialogEnlargeShow();
                break;
            case R.id.line_ryqd://人员签到
                Intent attendIntent=new Intent(context,AttendActivity.class);
                // Each menu row passes on the same course_id string this screen received,
                // unchanged.
                attendIntent.putExtra("course_id",getIntent().getStringExtra("course_id"));
                startActivity(attendIntent);
                break;
            case R.id.line_fstz://发送通知
                Intent notifyIntent=new Intent(context,NotifyActivity.class);
                notifyIntent.putExtra("course_id",getIntent().getStringExtra("course_id"));
                startActivity(notifyIntent);
                break;
            case R.id.line_sctp://上传图片
                Intent photoIntent=new Intent(context,CoursePhotoActivity.class);
                photoIntent.putExtra("course_id",getIntent().getStringExtra("course_id"));
                startActivity(photoIntent);
                break;
            case R.id.line_xypf://学员评分
                Intent scoreIntent=new Intent(context,StudentScoreActivity.class);
                scoreIntent.putExtra("course_id",getIntent().getStringExtra("course_id"));
                startActivity(scoreIntent);
                break;
            case R.id.line_xytk://学员退款
                Intent refundIntent=new Intent(context,RefundActivity.class);
                refundIntent.putExtra("course_id",getIntent().getStringExtra("course_id"));
                startActivity(refundIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the course_id and token to /get_course_sign_num and fills the three count labels from
     * the SignInfo that comes back.
     */
    private void loadSignInfo() {
        UserInfo userInfo= KApplication.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<>();
        String course_id=getIntent().getStringExtra("course_id");
        params.put("course_id",course_id);
        params.put("token",userInfo.getToken());

        appAction.callPostService("/get_course_sign_num", params,
                SignInfo.class, new TypeToken<ApiResponse<SignInfo>>() {
                }.getType(), new ActionCallbackListener<SignInfo>() {
                    @Override
                    public void onSuccess(SignInfo data) {
                        // A null result shows a "no data" toast and resets all three counts to 0,
                        // so figures from an earlier load do not stay on screen.
                        if (data==null) {
                            Toast.makeText(CourseMngActivity.this, "无数据", Toast.LENGTH_SHORT).show();
                            mSeat.setText("0");
                            mPeople.setText("0");
                            mCheck.setText("0");
                        } else {
                            mSeat.setText(data.getSeat_num());
                            // The student and sign-in counts are turned into text by concatenating
                            // them with an empty string before they go to setText.
                            mPeople.setText(data.getStudent_num()+"");
                            mCheck.setText(data.getSign_num()+"");
                            mPicture=data.getSign_qr_url();
                        }

                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        // On failure the server message is shown in a dialog, and the labels keep
                        // whatever they last showed.
                        DialogSend(message);
                    }
                });
    }

    @Override
    protected void onRestart() {
        // onRestart runs when this stopped activity comes back to the front, for example after a
        // sub-screen closes, so the counts pick up changes made there.
        super.onRestart();
        loadSignInfo();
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
