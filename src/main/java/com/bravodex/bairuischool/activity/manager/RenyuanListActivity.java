/*
 * Shows the check-in view for one course: seat, enrolled and signed-in counts, a QR code built
 * from the course id, and the list of attendees. onCreate binds the views and reads the course id,
 * then initDate posts to /getCheckin. Its success callback fills the counts, renders the QR code
 * into the shared bitmap field, rebuilds the adapter and picks the background image. A pull-down
 * sends the same request again. Tapping the QR code opens an enlarge dialog whose save button
 * writes that bitmap to the gallery, asking for storage permissions first if needed;
 * onRequestPermissionsResult then finishes the save.
 */
package com.bravodex.bairuischool.activity.manager;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.reflect.TypeToken;
import com.google.zxing.WriterException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.adapter.QiandaoAdapter;
import com.bravodex.bairuischool.dialog.CustomEnlargeDialog;
import com.bravodex.bairuischool.lib_zxing.encoding.EncodingHandler;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.bairuischool.util.ImageLoader;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.Attend;
import com.bravodex.model.Qiandao;
import com.bravodex.model.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 人员列表页面
 * 
 */
public class RenyuanListActivity extends SlideBackActivity implements View.OnClickListener {
	private RelativeLayout backBtn;
	private TextView zuowei_num_tv, baoming_num_tv, qiandao_num_tv;
	private PullToRefreshListView attendRecyclerView;
	private List<Attend> attendList;
	private QiandaoAdapter attendAdapter;
	private int courseId;
	private ImageView courseImg, parent;
	/**
	 * QR image from the last successful encode; the enlarge dialog and both save paths read it,
	 * and it stays null until an encode succeeds.
	 */
	private Bitmap bitmap;
	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult,
	 * so the save can resume once the user answers.
	 */
	private static final int MY_PERMISSIONS_REQUEST_SAVE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renyuan_list);
		setTitle(R.string.attend_lst);
		initViews();
	}

	private void initViews() {
		zuowei_num_tv = (TextView) findViewById(R.id.zuowei_num_tv);
		baoming_num_tv = (TextView) findViewById(R.id.baoming_num_tv);
		qiandao_num_tv = (TextView) findViewById(R.id.qiandao_num_tv);
		courseImg = (ImageView) findViewById(R.id.course_img);
		backBtn = (RelativeLayout) findViewById(R.id.head_back);
		parent = (ImageView) findViewById(R.id.parent);
		backBtn.setOnClickListener(this);
		attendRecyclerView = (PullToRefreshListView) findViewById(R.id.member_recycler);
		attendList = new ArrayList<>();
		// The caller must put an Integer under courseId, because the cast result is unboxed into
		// an int; a missing extra throws here.
		courseId = (Integer) getIntent().getExtras().get("courseId");
		initDate();
	}

	/**
	 * Sends the token, the user id and the course id, and redraws the whole screen from the
	 * response; called at startup and on every pull-down.
	 */
	private void initDate() {
		UserInfo userInfo = KApplication.getInstance().getUserInfo();
		Map<String, String> parms = new HashMap<>();
		Type type = new TypeToken<ApiResponse<Qiandao>>() {
		}.getType();
		parms.put("token", userInfo.getToken());
		parms.put("user_id", userInfo.getId());
		parms.put("course_id", courseId+"");
		appAction.callPostService("/getCheckin", parms, Qiandao.class, type, new ActionCallbackListener<Qiandao>() {
			@Override
			public void onSuccess(Qiandao data) {
				zuowei_num_tv.setText(data.total.seat_num+"");
				baoming_num_tv.setText(data.total.all_num+"");
				qiandao_num_tv.setText(data.total.sign_num+"");
				try {
					// The QR content is the course id as decimal text, with 500 as the size
					// argument. If encoding throws, the assignment is skipped and bitmap keeps its
					// earlier value, which is null on the first load.
					bitmap = EncodingHandler.createQRCode(data.total.course_id+"", 500);
					courseImg.setImageBitmap(bitmap);
				}catch (WriterException w){
					Utils.shortToastShow(context, "出现异常");
				}
				// Set again on each success, replacing the previous listener; before the first
				// success the image has no click handler.
				courseImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogEnlargeShow();
					}
				});
				// Clearing first makes each response replace the rows instead of adding to them;
				// data.list arrives as an array, so it is wrapped with Arrays.asList.
				attendList.clear();
				attendList.addAll(Arrays.asList(data.list));
				// A new adapter is built on every response and receives the course id as a string,
				// for example 42 becomes "42".
				attendAdapter = new QiandaoAdapter(appAction, context, attendList, courseId+"");
				attendRecyclerView.setAdapter(attendAdapter);
				attendAdapter.notifyDataSetChanged();
				initPullToRefresh(attendRecyclerView);
				// An empty list swaps the parent image to the no-data picture; any rows restore
				// the normal background.
				if (attendList.size() == 0) {
					parent.setImageResource(R.drawable.nodata_big);
				} else {
					parent.setImageResource(R.drawable.bg);
				}
			}

			@Override
			public void onFailure(String errorEvent, String message) {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				// Ends the pull indicator, since the failure path otherwise leaves it spinning.
				attendRecyclerView.onRefreshComplete();
			}
		});

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		requiredData();

	}

	/**
	 * The indicator is closed after a fixed 1000 ms whether or not the reload has answered, then
	 * the same request as startup is sent.
	 */
	private void requiredData() {
		attendRecyclerView.postDelayed(new Runnable() {

			@Override
			public void run() {
				attendRecyclerView.onRefreshComplete();
			}
		}, 1000);
		initDate();
	}

	/**
	 * 放大对话框
	 */
	private void dialogEnlargeShow() {
		// The dialog shows the current bitmap; tapping the enlarged image only dismisses it.
		CustomEnlargeDialog.Builder builder = new CustomEnlargeDialog.Builder(RenyuanListActivity.this);
		builder.setEnlarge(bitmap, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		CustomEnlargeDialog.setEnlarge(new CustomEnlargeDialog.OnDissViewOnclickListener() {
			@Override
			public void onClick(DialogInterface.OnDismissListener dialog) {
			}
		});
		builder.setPositiveButton("保存二维码", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Saving needs both write and read storage permissions. If either is missing, both
				// are requested and the save continues in onRequestPermissionsResult; the dialog
				// is dismissed in either case.
				if (ContextCompat.checkSelfPermission(RenyuanListActivity.this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(RenyuanListActivity.this.context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					boolean isSave = ImageLoader.saveImageToGallery(RenyuanListActivity.this.context,bitmap);
					if (isSave){
						Toast.makeText(RenyuanListActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(RenyuanListActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					ActivityCompat.requestPermissions(RenyuanListActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_SAVE);
				}
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_SAVE:
				// Only the first result, the write permission, decides whether the save goes
				// ahead; an empty result array counts as a refusal.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					boolean isSave = ImageLoader.saveImageToGallery(context,bitmap);
					if (isSave){
						Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Utils.shortToastShow(context, "请求权限失败！");
				}
		}
		// The superclass is called for every request code, after this class has handled its own
		// code.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		}
	}
}
