/*
 * Lets the signed-in user view and replace their head image. initViews loads the current image
 * from Constant.HOST plus the stored relative URL. The more button opens a bottom action sheet,
 * and its camera or gallery choice starts an activity for a result. onActivityResult then sends
 * either image to a 200 by 200 crop under request code 3. The cropped bitmap is Base64-encoded and
 * uploaded, the returned URL goes into the cached UserInfo and SharedPreferences, and the screen
 * finishes with result code 1 carrying the bitmap.
 */
package com.bravodex.bairuischool.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.Constant;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.bairuischool.util.ImageUtils;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.UserHeadImg;
import com.bravodex.model.UserInfo;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class HeadImgActivity extends SlideBackActivity implements OnClickListener {
	private ImageView imageHeadView;
	private Dialog dialog;
	private View inflate;
	private Button takePhoto;
	private Button choosePhoto;
	private Button cancel;
	private Bitmap photo;
	private RelativeLayout backBtn;
	private RelativeLayout moreBtn;
	private Gson gson;
	/* 头像文件名称 */
	private String photoName;
	/**
	 * Created under Constant.brFile in initViews if it does not exist yet; the capture target that
	 * callCamera picks does not use this directory.
	 */
	private File imgAddr;
	/* 请求识别码 */
	private static final int CAMERA_REQUEST_CODE = 1;
	/**
	 * Gallery pick. The crop step uses this value plus one, so crop results arrive as 3, distinct
	 * from camera 1 and gallery 2.
	 */
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * Shares the value 1 with CAMERA_REQUEST_CODE without clashing, because permission answers and
	 * activity results come back through different callbacks.
	 */
	private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 1;
	/**
	 * Holds where the camera writes its photo, or the picked gallery image. It is read again when
	 * the result returns, so onSaveInstanceState keeps it under the key "uri".
	 */
	private Uri uri;
	private UserInfo userInfo;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head_img);
		setTitle(R.string.my);
		// Restore the capture target first: if the activity was recreated while the camera was
		// open, the CAMERA_REQUEST_CODE branch would otherwise hand a null uri to the crop step.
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
		gson = new Gson();
		backBtn = (RelativeLayout) findViewById(R.id.head_back);
		moreBtn = (RelativeLayout)findViewById(R.id.head_gengduo);
		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		imageHeadView=(ImageView)findViewById(R.id.img);

		userInfo = KApplication.getInstance().getUserInfo();
		// mkdirs also creates any missing parent directories; an existing directory is left alone.
		imgAddr = new File(Constant.brFile, "images");
		if (!imgAddr.exists()) {
			imgAddr.mkdirs();
		}
		// The stored head_img_url is relative and is appended to Constant.HOST. A null or empty
		// value skips the network load and shows round_tx, which also serves as placeholder and
		// error image.
		if(userInfo.getHead_img_url()!=null &&!userInfo.getHead_img_url().equals("")){
			Picasso.get().load(Constant.HOST + userInfo.getHead_img_url()).placeholder(R.drawable.round_tx).error(R.drawable.round_tx).into(imageHeadView);
		}else {
			imageHeadView.setImageResource(R.drawable.round_tx);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_back:
				finish();
				break;
			// The more button opens the photo source sheet.
			case R.id.head_gengduo:
				show();
				break;
			default:
				break;
		}
	}

	/**
	 * Builds a fresh dialog on every call and stores it in dialog, replacing any earlier one. The
	 * select_dialog layout's two upper buttons are relabelled here as take photo and choose from
	 * album.
	 */
	public void show() {
		dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		inflate = LayoutInflater.from(this).inflate(R.layout.select_dialog, null);

		takePhoto = (Button) inflate.findViewById(R.id.btn_change_count);
		choosePhoto = (Button) inflate.findViewById(R.id.btn_login_exit);
		cancel = (Button) inflate.findViewById(R.id.btn_cancel);

		takePhoto.setText("拍照");
		takePhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera launches directly only when both CAMERA and WRITE_EXTERNAL_STORAGE
				// are already granted. If either is missing, both are requested under code 1, and
				// onRequestPermissionsResult launches the camera once they are granted.
				if (ContextCompat.checkSelfPermission(HeadImgActivity.this,
						Manifest.permission.CAMERA)
						== PackageManager.PERMISSION_GRANTED&&ContextCompat.checkSelfPermission(HeadImgActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED) {
					callCamera();
				}else {
					 ActivityCompat.requestPermissions(HeadImgActivity.this,
							 new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CALL_CAMERA);
				}
			}
		});
		choosePhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gallery picks return under RESULT_REQUEST_CODE, with the chosen image's content
				// uri in the result data.
				Intent intent = new Intent(Intent.ACTION_PICK,null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
				startActivityForResult(intent, RESULT_REQUEST_CODE);
			}
		});
		choosePhoto.setText("从手机相册中选择");
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(inflate);

		// Anchors the sheet to the bottom of the screen; with BOTTOM gravity, lp.y moves it 20
		// pixels up from that edge.
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity( Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.y = 20;
		dialogWindow.setAttributes(lp);

		// The sheet stays open while the camera or gallery runs; onActivityResult dismisses it
		// only after a crop result.
		dialog.show();

	}

	/**
	 * Without external storage the intent is sent with no EXTRA_OUTPUT and uri keeps its old
	 * value. If storage is still missing when the result returns, the CAMERA_REQUEST_CODE branch
	 * shows the no-SD-card toast instead of cropping.
	 */
	private void callCamera() {
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// 判断存储卡是否可以用，可用进行存储
		if (ImageUtils.hasSdcard()) {

			photoName = ImageUtils.getPhotoFileName();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				ContentValues contentValues = new ContentValues();
				uri= getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
			} else {
				uri= Uri.fromFile(new File(Environment.getExternalStorageDirectory(),photoName));
			}

			intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// EXTRA_OUTPUT makes the camera save its full image at uri, so no image data is read
			// from the returned intent later.
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}

		startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only code 1 is handled. Index 0 is CAMERA and index 1 is WRITE_EXTERNAL_STORAGE, in the
		// order the request array in show() lists them.
		if (requestCode == MY_PERMISSIONS_REQUEST_CALL_CAMERA) {
			// If request is cancelled, the result arrays are empty. Storage is needed to hold the
			// photo only below Android 10; from 13 on the system always denies it.
			if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& (grantResults[1] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
				callCamera();
			} else {
				Utils.shortToastShow(context, "请求权限失败！");
			}
		}
		// Forwarded for every request code, after the camera check.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled camera, gallery or crop returns here, leaving uri and the open sheet
		// untouched.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		switch (requestCode) {
			//如果是直接从相册获取
			case RESULT_REQUEST_CODE:
				// The picked image replaces uri and goes straight to the 200 by 200 crop, whose
				// result returns as code 3.
				uri = data.getData();
				ImageUtils.startImageAction(uri, 200, 200, RESULT_REQUEST_CODE+1, true,this);
				break;
			//如果是调用相机拍照时
			case CAMERA_REQUEST_CODE:
				// The camera already wrote the photo to uri, so this crops that stored image.
				if (ImageUtils.hasSdcard()) {
					// 拍照后，裁剪
					ImageUtils.startImageAction(uri, 200, 200, RESULT_REQUEST_CODE+1, true,this);

				} else {
					Utils.shortToastShow(context,"没有SD卡");
				}

				break;
			//取得裁剪后的图片
			case RESULT_REQUEST_CODE+1:
			// 放弃裁剪时 extras 可能为空，需先判断
				if (data.getExtras() != null) {

				Bundle extras = data.getExtras();
				if (extras != null) {
					// The cropped bitmap comes back inline under the extra "data". It is
					// Base64-encoded for the upload and also returned to the caller.
					photo = extras.getParcelable("data");
					String base64str=Utils.bitmapToBase64(photo);
					// dialog is set in show(); a screen recreated while the camera, gallery or crop
					// was open holds none.
					if (dialog != null) {
						dialog.dismiss();
					}
					//上传图片，更新头像
					uploadPic(base64str);

					// The caller receives result code 1 with the same bitmap. finish runs right
					// away, so uploadPic's callback completes after this screen is gone.
					Intent mIntent = new Intent();
					mIntent.putExtra("data", (Parcelable) extras.getParcelable("data"));
					this.setResult(1, mIntent);

					finish();
				}

			}
			break;
		}
	}

	/**
	 * Sends the image as the fields user_id, base64str and ext, with ext fixed to jpg. The
	 * TypeToken keeps the full generic type ApiResponse<UserHeadImg>, which a plain class literal
	 * would lose to erasure, so the response can be parsed.
	 */
	public void uploadPic(String base64str){
		UserInfo userInfo = KApplication.getInstance().getUserInfo();
		Map<String,String> paramMap = new HashMap<>();
		paramMap.put("user_id",userInfo.getId());
		paramMap.put("base64str",base64str);
		paramMap.put("ext","jpg");
		Type type = new TypeToken<ApiResponse<UserHeadImg>>(){}.getType();
		appAction.callGetService("/upload_head_img",paramMap, UserHeadImg.class,type, new ActionCallbackListener<UserHeadImg>(){
			@Override
			public void onSuccess(UserHeadImg data) {
				// 更新SharedPreferences
				SharedPreferences settings = getSharedPreferences(
						PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				UserInfo userInfo = KApplication.getInstance().getUserInfo();
				// Only the head URL changes. The whole UserInfo is then serialized again with the
				// activity's gson under "user" in PREFS_NAME, and commit writes it synchronously
				// before setUserInfo updates the application's copy.
				userInfo.setHead_img_url(data.getImg_url());
				String newData = gson.toJson(userInfo);
				editor.remove("user");
				editor.putString("user", newData);
				editor.commit();

				KApplication.getInstance().setUserInfo(userInfo);
				Utils.shortToastShow(context,"修改完成");

			}

			@Override
			public void onFailure(String errorEvent, String message) {
				// On failure the server message is shown as a toast: this screen has finished by
				// then, so it can no longer hold a dialog. Nothing stored locally has changed.
				Utils.shortToastShow(context, message);
			}
		});
	}

	/**
	 * Shows title as a message with one confirm button, which only closes the dialog.
	 */
	private void DialogSend(String title){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(title);
		builder.setPositiveButton(getResources().getString(R.string.confirm),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
