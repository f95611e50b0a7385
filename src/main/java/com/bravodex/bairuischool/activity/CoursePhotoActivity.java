/*
 * Shows the photos attached to one course in a pull-to-refresh grid, and lets users for whom
 * KApplication reports authority 2 add photos, up to four. The course id comes from the launching
 * intent. loadPicture and refreshPicture fetch the list from /get_student_img into linesList,
 * which PicListAdapter shares and redraws. To add a photo, show() offers camera or gallery;
 * onActivityResult passes the captured or picked image through ImageUtils.startImageAction, and
 * when that result returns under request code 3 it Base64-encodes the bitmap for uploadPicture,
 * which reloads the list on success. The uri field carries the image location across these steps
 * and across activity recreation.
 */
package com.bravodex.bairuischool.activity;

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
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.adapter.PicListAdapter;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.bairuischool.util.ImageUtils;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.ImgUrl;
import com.bravodex.model.UserInfo;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课堂照片
 */

public class CoursePhotoActivity extends SlideBackActivity implements View.OnClickListener {

    /**
     * Set from the returned bitmap just before uploadPicture reads it as the base64str request
     * parameter.
     */
    private String base64str;
    private RelativeLayout backBtn;
    private Button takePhoto, choosePhoto, cancel;
    private RelativeLayout photoBtn;
    private PullToRefreshGridView picGridView;
    private View inflate;
    private Dialog dialog;

    private PicListAdapter picAdapter;
    /**
     * The same list object is handed to PicListAdapter, so it is only cleared and refilled in
     * place, never reassigned; its size also caps uploads in show().
     */
    private List<ImgUrl> linesList;
    /**
     * Read once from the "course_id" intent extra and sent with every list and upload request; it
     * is null if the extra is missing.
     */
    private String course_id;

    /**
     * Request codes for startActivityForResult: 1 for the camera, 2 for the gallery pick, and 2 +
     * 1 = 3 for the result of ImageUtils.startImageAction.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;

    /**
     * Location of the image being processed: the camera output target or the picked gallery image.
     * It is saved in onSaveInstanceState because the camera result can arrive after this activity
     * has been recreated.
     */
    private Uri uri;
    /**
     * File name for the camera output, used only below Android N.
     */
    private String photoName;
    private Bitmap photo;

    /**
     * Shares the value 1 with CAMERA_REQUEST_CODE, but permission results and activity results
     * arrive in separate callbacks, so the two do not collide.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_photo);
        setTitle(R.string.course_pic);
        course_id = getIntent().getStringExtra("course_id");
        // Restores the pending image uri so onActivityResult can still find the photo after a
        // recreation.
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

    private void initViews(){
        backBtn = (RelativeLayout) findViewById(R.id.head_back);
        photoBtn = (RelativeLayout) findViewById(R.id.head_right);
        picGridView = (PullToRefreshGridView) findViewById(R.id.pic_class_gridView);
        // Only an authority value of 2 shows the add-photo button; INVISIBLE keeps its layout
        // space so the header does not shift.
        if (KApplication.getInstance().getAuthory() == 2) {
            photoBtn.setVisibility(View.VISIBLE);
        } else {
            photoBtn.setVisibility(View.INVISIBLE);
        }
        backBtn.setOnClickListener(this);
        photoBtn.setOnClickListener(this);
        linesList = new ArrayList();
        picAdapter = new PicListAdapter(appAction , picGridView , this , linesList);
        picGridView.setAdapter(picAdapter);
        initPullToRefresh(picGridView);
        // Initial fetch; unlike refreshPicture it does not call onRefreshComplete, since no
        // refresh gesture is running.
        loadPicture();
        // Registered after initPullToRefresh, so this listener takes over from the one set there.
        // Both directions reload from the first item because refreshPicture always sends
        // current_size 0, so pulling up does not fetch a further page.
        picGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                refreshPicture();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                refreshPicture();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.head_back:
                finish();
                break;
            case R.id.head_right:
                show();
                break;
        }
    }

    public void show() {
        // With four or more photos listed (for example size 4), only a toast is shown; sizes 0 to
        // 3 open the chooser, so the count can reach four as long as the list is current.
        if(linesList.size()>3){
            Toast.makeText(this,"最多只能上传四张照片",Toast.LENGTH_SHORT).show();
        }else{
            // Builds a fresh bottom sheet each time, reusing the shared select_dialog layout and
            // relabelling its first two buttons for camera and gallery.
            dialog = new Dialog(CoursePhotoActivity.this, R.style.ActionSheetDialogStyle);
            inflate = LayoutInflater.from(CoursePhotoActivity.this).inflate(R.layout.select_dialog, null);
            takePhoto = (Button) inflate.findViewById(R.id.btn_change_count);
            choosePhoto = (Button) inflate.findViewById(R.id.btn_login_exit);
            cancel = (Button) inflate.findViewById(R.id.btn_cancel);
            takePhoto.setText("拍照");
            takePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CAMERA and WRITE_EXTERNAL_STORAGE must both already be granted to open the
                    // camera directly; otherwise both are requested and onRequestPermissionsResult
                    // continues the flow.
                    if (ContextCompat.checkSelfPermission(CoursePhotoActivity.this, android.Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(CoursePhotoActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        callCamera();
                    } else {
                        ActivityCompat.requestPermissions(CoursePhotoActivity.this,new String[] {android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_CALL_CAMERA);
                    }
                }
            });
            choosePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gallery pick returns under RESULT_REQUEST_CODE with the chosen image's
                    // content URI in the result data.
                    Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, null);
                    openAlbumIntent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(openAlbumIntent, RESULT_REQUEST_CODE);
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
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Raises the dialog 20 pixels above the bottom edge chosen by the BOTTOM gravity.
            lp.y = 20;
            dialogWindow.setAttributes(lp);
            dialog.show();
        }
    }

    private void callCamera() {
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // Without external storage, no EXTRA_OUTPUT is added and uri keeps its previous value; the
        // CAMERA_REQUEST_CODE branch then checks hasSdcard again.
        if (ImageUtils.hasSdcard()) {
            photoName = ImageUtils.getPhotoFileName();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ContentValues contentValues = new ContentValues();
                uri = getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                contentValues);
            } else {
                uri = Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory(), photoName));
            }
            openCameraIntent.addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION); // 文件读取权限
            // The camera writes the full-size photo to uri instead of returning a thumbnail in the
            // result intent.
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(openCameraIntent, CAMERA_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        if(requestCode == MY_PERMISSIONS_REQUEST_CALL_CAMERA){
            // Both results are checked, CAMERA and storage; storage is needed to hold the photo
            // only below Android 10, and from 13 on the system always denies it.
            if(grantResults.length > 1 && grantResults[0] ==PackageManager.PERMISSION_GRANTED
                    && (grantResults[1] ==PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                callCamera();
            }else{
                DialogSend("请求权限失败");
            }
        }
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than a cancel is handled, and the request codes chain: a camera or
        // gallery result leads to request code 3, which leads to the upload.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    if (ImageUtils.hasSdcard()) {
                        // Passes the captured uri with 200 and 200 to ImageUtils, asking for the
                        // outcome under request code 3 as well.
                        ImageUtils.startImageAction(uri, 200, 200, RESULT_REQUEST_CODE + 1, true, this);
                    } else {
                        Utils.shortToastShow(context, "没有SD卡");
                    }
                    break;
                case RESULT_REQUEST_CODE:
                    // If the pick returns no URI, uri keeps its earlier value from a previous shot
                    // or pick.
                    if (data.getData() != null) {
                        uri = data.getData();
                    }
                    // The crop result comes back under request code RESULT_REQUEST_CODE + 1.
                    ImageUtils.startImageAction(uri, 200, 200, RESULT_REQUEST_CODE + 1, true, this);
                    break;
                // Crop result: the bitmap from the "data" extra is Base64-encoded, uploaded, and
                // the chooser dialog from show() is closed, unless the screen was recreated since.
                case RESULT_REQUEST_CODE + 1:
                    if (data.getExtras() != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            photo = extras.getParcelable("data");
                            base64str = Utils.bitmapToBase64(photo);
                            uploadPicture();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Enables both pull directions and gives pull-down and pull-up their own sets of labels.
     */
    @Override
    public void initPullToRefresh(PullToRefreshBase pullToRefresh) {
        // 设置拉动刷新模式
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefresh.setOnRefreshListener(this);
        // 下拉加载的文本显示
        ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("加载中");
        startLabels.setReleaseLabel("释放更新");
        ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新");
        endLabels.setRefreshingLabel("加载中");
        endLabels.setReleaseLabel("释放加载");
    }

    /**
     * Pull-to-refresh reload: keeps the current grid if the server returns nothing, and always
     * ends the refresh animation, on success and on failure.
     */
    private void refreshPicture(){
        final UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> params = new HashMap();
        params.put("token", userInfo.getToken());
        params.put("login_id", userInfo.getId());
        params.put("course_id", course_id);
        params.put("current_size", "0");
        Type type = new TypeToken<ApiResponse<ImgUrl>>() {
        }.getType();
        appAction.callPostService("/get_student_img", params, ImgUrl.class, type, new ActionCallbackListener<List<ImgUrl>>() {
            @Override
            public void onSuccess(List<ImgUrl> data) {
                if(data != null && data.size() != 0){
                    linesList.clear();
                    linesList.addAll(data);
                    picAdapter.notifyDataSetChanged();
                }
                picGridView.onRefreshComplete();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                picGridView.onRefreshComplete();
                // An errorEvent of "2000" opens LoginActivity instead of showing the message; any
                // other failure is shown in a dialog.
                if(errorEvent.equals("2000")){
                    Intent i = new Intent(context,LoginActivity.class);
                    startActivity(i);
                }else {
                    DialogSend(message);
                }
            }
        });
    }

    /**
     * Initial and post-upload load: replaces the list with whatever the server returns, so an
     * empty result clears the grid.
     */
    private void loadPicture(){
        final UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> params = new HashMap();
        params.put("token", userInfo.getToken());
        params.put("login_id", userInfo.getId());
        params.put("course_id", course_id);
        params.put("current_size", "0");
        Type type = new TypeToken<ApiResponse<ImgUrl>>() {
        }.getType();
        appAction.callPostService("/get_student_img", params, ImgUrl.class, type, new ActionCallbackListener<List<ImgUrl>>() {
            @Override
            public void onSuccess(List<ImgUrl> data) {
                linesList.clear();
                linesList.addAll(data);
                picAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                if(errorEvent.equals("2000")){
                    Intent i = new Intent(context,LoginActivity.class);
                    startActivity(i);
                }else {
                    DialogSend(message);
                }
            }
        });
    }

    /**
     * Sends the Base64 image from base64str with extension jpg through callGetService. On success
     * it shows a confirmation and calls loadPicture, so the grid and the four-photo check in
     * show() include the new image.
     */
    private void uploadPicture(){
        final UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String,String> params = new HashMap();
        params.put("token", userInfo.getToken());
        params.put("course_id", course_id);
        params.put("user_id", userInfo.getId());
        params.put("base64str", base64str);
        params.put("ext", "jpg");
        Type type = new TypeToken<ApiResponse<ImgUrl>>() {
        }.getType();
        appAction.callGetService("/create_student_img", params, ImgUrl.class, type, new ActionCallbackListener<ImgUrl>() {
            @Override
            public void onSuccess(ImgUrl data) {
                DialogSend("上传成功");
                loadPicture();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                DialogSend(message);
            }
        });
    }

    /**
     * One-button message dialog; its confirm button only dismisses it.
     */
    private void DialogSend(String title){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(title);
        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {  //设置确定按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
