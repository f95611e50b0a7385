/*
 * Shows the pictures stored for one course and, unless opened with comeFrom equal to 1, lets the
 * user add pictures from the camera or gallery and delete them with a long press. initNotilist
 * fetches the list from /getStudentImg and rebuilds the adapter and row listeners on each success.
 * An upload goes from show() to the camera or gallery and back through onActivityResult. That
 * method turns the image into a base64 string and hands it to uploadPicture. A delete goes from a
 * long press through creatDoubleDialog to delPic, and both upload and delete reload the list once
 * the server reports success.
 */
package com.bravodex.bairuischool.activity.trainer;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.bravodex.bairuischool.Constant;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.adapter.PicAdapter;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.bairuischool.util.ImageLoader;
import com.bravodex.bairuischool.util.ImageUtils;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.ClassRoom;
import com.bravodex.model.ImgUrl;
import com.bravodex.model.UserInfo;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassPicListActivity extends SlideBackActivity implements View.OnClickListener {

    private ListView listview;
    private ImageView parent;
    /**
     * Replaced by a new list on every successful load; the row click and long-press listeners
     * index into it by list position.
     */
    private List<ClassRoom> refundLstList;
    private PicAdapter noticeLstAdapter;
    private String netName;
    private RelativeLayout backBtn;
    int courseId;
    private Dialog dialog;
    private View inflate;
    private Button takePhoto;
    private Button choosePhoto;
    private Button cancel;
    /**
     * The camera's output target, or the content uri of the last gallery pick; kept in the saved
     * state so a recreated screen still knows where the photo went.
     */
    private Uri uri;
    private static final int RESULT_REQUEST_CODE = 2;
    private static final int CAMERA_REQUEST_CODE = 1;
    /**
     * Only used to name the file on devices below Android 7.0.
     */
    private String photoName;
    ImageView upload_iv;
    private Bitmap photo;
    /**
     * Written in onActivityResult just before uploadPicture reads it, so each upload sends the
     * most recently picked image.
     */
    private String base64str;
    /**
     * A value of 1 makes the screen view-only: no upload button and no long-press delete.
     */
    int comeFrom;
    boolean isSingle;
    /**
     * Matched only in onRequestPermissionsResult, while CAMERA_REQUEST_CODE is matched only in
     * onActivityResult, so sharing the value 1 causes no clash.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 1; //自己写的标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_list);
        // Restores the camera target before any pending onActivityResult arrives, so a photo taken
        // while the screen was destroyed can still be read.
        if (savedInstanceState != null) {
            uri = savedInstanceState.getParcelable("uri");
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uri", uri);
    }

    private void initViews() {
        // Both extras are required; if either is missing, get() yields null and the int cast
        // throws on unboxing.
        courseId = (int) getIntent().getExtras().get("courseId");
        comeFrom = (int) getIntent().getExtras().get("comeFrom");
        backBtn = (RelativeLayout) findViewById(R.id.head_back);
        parent = (ImageView) findViewById(R.id.parent);
        backBtn.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.listview);
        upload_iv = (ImageView) findViewById(R.id.upload_iv);
        // INVISIBLE rather than GONE keeps the button's space in the layout while leaving it
        // untappable.
        if (comeFrom == 1) {
            upload_iv.setVisibility(View.INVISIBLE);
        } else {
            upload_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show();
                }
            });
        }
        initNotilist();
    }

    /**
     * Builds a new bottom action sheet on every call and stores it in the dialog field.
     * onActivityResult dismisses whatever sheet that field holds; a screen recreated while the
     * camera or gallery was open holds none.
     */
    public void show() {
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(this).inflate(R.layout.select_dialog, null);
        takePhoto = (Button) inflate.findViewById(R.id.btn_change_count);
        choosePhoto = (Button) inflate.findViewById(R.id.btn_login_exit);
        cancel = (Button) inflate.findViewById(R.id.btn_cancel);
        takePhoto.setText("拍照");
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both CAMERA and WRITE_EXTERNAL_STORAGE must already be granted for callCamera to
                // run directly; otherwise both are requested and onRequestPermissionsResult
                // continues the flow.
                if (ContextCompat.checkSelfPermission(ClassPicListActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(ClassPicListActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //权限还没有授予，需要在这里写申请权限的代码
                    ActivityCompat.requestPermissions(ClassPicListActivity.this, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CALL_CAMERA);//自定义的code
                } else {
                    callCamera();
                }
            }
        });
        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK over external images returns the chosen image's content uri in the
                // result data under RESULT_REQUEST_CODE.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, RESULT_REQUEST_CODE);
            }
        });
        choosePhoto.setText("从手机相册中选择");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        // With bottom gravity, lp.y is measured from the bottom edge, so the sheet sits 20 px
        // above it.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.y = 20; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    private void callCamera() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (ImageUtils.hasSdcard()) {
            photoName = ImageUtils.getPhotoFileName();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ContentValues values = new ContentValues();
                uri = getContentResolver().
                        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), photoName));
            }
            // Lets the camera app access the uri passed in EXTRA_OUTPUT.
            intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        // Without external storage the camera is started with no EXTRA_OUTPUT, and
        // onActivityResult then shows the no-SD toast instead of reading uri.
        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_CAMERA) {
            // CAMERA is the first permission requested, so grantResults[0] holds its answer; only
            // that entry is checked before calling callCamera.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //同意申请权限
                callCamera();
            } else {
                //拒绝权限
                DialogSend("请求权限失败");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than a cancel is processed; request codes other than the two below fall
        // through the switch untouched.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // 如果是直接从相册获取
                case RESULT_REQUEST_CODE:
                    // If the picker returns no uri, the previous value of uri is decoded instead.
                    if (data.getData() != null) {
                        uri = data.getData();
                    }
                    photo = ImageUtils.getBitmapFromUri(uri, this);
                    base64str = Utils.bitmapToBase64(photo);
                    uploadPicture();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                // 如果是调用相机拍照时
                case CAMERA_REQUEST_CODE:
                    // The camera writes to the uri that callCamera stored before the launch. The
                    // uri is kept in the saved state, so it survives the screen being recreated
                    // while the camera was open.
                    if (ImageUtils.hasSdcard()) {
                        photo = ImageUtils.getBitmapFromUri(uri, this);
                        base64str = Utils.bitmapToBase64(photo);
                        uploadPicture();
                        // The sheet is dismissed only after the upload request is sent; a screen
                        // recreated in between has no sheet to dismiss.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } else {
                        Utils.shortToastShow(context, "没有SD卡");
                    }
                    break;
            }
        }
    }

    /**
     * Sends the image as a base64 string together with the course and user credentials; the
     * extension is declared as jpg for every upload.
     */
    private void uploadPicture() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("token", userInfo.getToken());
        params.put("course_id", courseId + "");
        params.put("user_id", userInfo.getId());
        params.put("base64str", base64str);
        params.put("ext", "jpg");
        Type type = new TypeToken<ApiResponse<ImgUrl>>() {
        }.getType();
        appAction.callGetService("/create_student_img", params, ImgUrl.class, type, new ActionCallbackListener<ImgUrl>() {
            @Override
            public void onSuccess(ImgUrl data) {
                DialogSend("上传成功");
                initNotilist();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                DialogSend(message);
            }
        });
    }

    private void initNotilist() {
        KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<String, String>();
        Type type = new com.google.common.reflect.TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        netName = "/getStudentImg";
        parms.put("course_id", courseId + "");
        // The response is parsed as an ApiResponse wrapping ClassRoom items and delivered as a
        // list.
        appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {
            @Override
            public void onSuccess(List<ClassRoom> data) {
                // A fresh list and adapter are built on each load, so the listeners set below
                // always read the list now on screen.
                refundLstList = new ArrayList<>();
                refundLstList.addAll(data);
                noticeLstAdapter = new PicAdapter(context, refundLstList);
                listview.setAdapter(noticeLstAdapter);
                noticeLstAdapter.notifyDataSetChanged();
                if (comeFrom != 1) {
                    listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                            creatDoubleDialog("是否删除", refundLstList.get(position).getId());
                            // Returning false leaves the long press unconsumed by this listener.
                            return false;
                        }
                    });
                }
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        creatImgDialog(refundLstList.get(position).getImg_url());
                    }
                });
                // The parent image switches to the empty-state picture when the course has no
                // pictures, e.g. after the last one is deleted.
                if (refundLstList.size() == 0) {
                    parent.setImageResource(R.drawable.nodata_big);
                } else {
                    parent.setImageResource(R.drawable.bg);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                DialogSend(message);
            }
        });
    }

    /**
     * Opens a full-screen preview; imgUrl is a path joined onto Constant.HOST, and tapping
     * anywhere on all_rl closes it.
     */
    public void creatImgDialog(String imgUrl) {
        final Dialog dialog = new Dialog(this, R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_img);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.img);
        ImageLoader.displayImage(Constant.HOST + imgUrl, imageView);
        RelativeLayout all_rl = (RelativeLayout) dialog.findViewById(R.id.all_rl);
        all_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Two-button confirmation: baocun dismisses and then deletes the picture with this id, while
     * quxiao only dismisses.
     */
    public void creatDoubleDialog(String title, final int id) {
        final Dialog dialog = new Dialog(this, R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_bottom_double1);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);

        TextView first_tv = (TextView) dialog.findViewById(R.id.first_tv);
        first_tv.setText(title);
        TextView baocun = (TextView) dialog.findViewById(R.id.baocun);
        TextView quxiao = (TextView) dialog.findViewById(R.id.quxiao);
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                delPic(id);
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the picture id with the user's id and token; on success a toast is shown and the list
     * is reloaded, so the deleted row disappears.
     */
    public void delPic(int id) {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<String, String>();
        Type type = new com.google.common.reflect.TypeToken<ApiResponse>() {
        }.getType();
        String netName = "/del_student_img";
        parms.put("id", id + "");
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        appAction.callPostService(netName, parms, Void.class, type, new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                Toast.makeText(ClassPicListActivity.this, "删除成功！", Toast.LENGTH_LONG).show();
                initNotilist();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                DialogSend(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
        }
    }

    /**
     * Shows a message with a single confirm button that only closes it; used for every server
     * failure and for a refused permission.
     */
    private void DialogSend(String title) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(title);
        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
