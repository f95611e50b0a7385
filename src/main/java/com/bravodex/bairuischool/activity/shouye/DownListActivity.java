/*
 * Lists the user's commented classrooms from /getMyCommentedClassroom, paged by the number of rows
 * already loaded. The type parameter is 1 when the user has an hrd_id other than empty or "0", and
 * 0 otherwise. A pull-down reloads the first page and replaces the rows, and a pull-up appends the
 * next page. Tapping a row opens the download detail screen and leaves this list on the back
 * stack.
 */
package com.bravodex.bairuischool.activity.shouye;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.common.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.activity.gonggong.DownloadDetailActivity;
import com.bravodex.bairuischool.adapter.ClassRoomAdapter;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.ClassRoom;
import com.bravodex.model.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的下载列表
 */
public class DownListActivity extends SlideBackActivity implements View.OnClickListener {
	private RelativeLayout backBtn;
	private PullToRefreshListView attendRecyclerView;
	private ClassRoomAdapter noticeLstAdapter;
	private ImageView parent;
	/**
	 * Row list shared with the adapter; the network callbacks fill it and then notify the adapter.
	 */
	private List<ClassRoom> refundLstList;
	private String netName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_list);
		setTitle(R.string.download_class);
		initViews();
	}

	private void initViews() {
		backBtn = (RelativeLayout) findViewById(R.id.head_back);
		parent = (ImageView) findViewById(R.id.parent);
		backBtn.setOnClickListener(this);

		attendRecyclerView = (PullToRefreshListView) findViewById(R.id.notice_recycler);
		refundLstList = new ArrayList<>();
		// The first request is sent before the adapter is built; the adapter wraps this same list,
		// so the rows appear once notifyDataSetChanged runs in the callback.
		initNotilist();
		noticeLstAdapter = new ClassRoomAdapter(context, refundLstList);
		attendRecyclerView.setAdapter(noticeLstAdapter);
		noticeLstAdapter.notifyDataSetChanged();
		initPullToRefresh(attendRecyclerView);
		noticeLstAdapter.setOnItemClickListener(new ClassRoomAdapter.OnCourseViewItemClickListener() {
			@Override
			public void onItemClick(View view, int pt) {
				Intent intent = new Intent(DownListActivity.this, DownloadDetailActivity.class);
				// The position indexes refundLstList directly; the detail screen receives that
				// row's id and type 1.
				intent.putExtra("courseId", refundLstList.get(pt).getId());
				intent.putExtra("type", 1);
				// There is no finish here, unlike the pending-evaluation list, so back returns to
				// this list.
				startActivity(intent);

			}
		});
	}

	/**
	 * First page at offset 0; success clears the list, so a pull-down replaces the rows instead of
	 * duplicating them.
	 */
	private void initNotilist() {
		final UserInfo userInfo = KApplication.getInstance().getUserInfo();
		Map<String, String> parms = new HashMap<>();
		Type type = new TypeToken<ApiResponse<ClassRoom>>() {
		}.getType();
		netName = "/getMyCommentedClassroom";

		// Example: an hrd_id of "12" sends type 1, while null, "" or "0" sends type 0, since
		// TextUtils.isEmpty also treats null as empty.
		if(!TextUtils.isEmpty(userInfo.getHrd_id()) && !userInfo.getHrd_id().equals("0")){
			parms.put("type", "1");
		}else{
			parms.put("type", "0");
		}
		parms.put("user_id", userInfo.getId());
		parms.put("token", userInfo.getToken());
		parms.put("current_size", 0 + "");
		appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {
			@Override
			public void onSuccess(List<ClassRoom> data) {
				refundLstList.clear();
				refundLstList.addAll(data);
				noticeLstAdapter.notifyDataSetChanged();
				if (refundLstList.size() == 0) {
					parent.setImageResource(R.drawable.nodata_big);
				} else {
					parent.setImageResource(R.drawable.bg);
				}
			}

			@Override
			public void onFailure(String errorEvent, String message) {
				// The server message is shown in a dialog and the pull indicator is closed.
				DialogSend(message);
				attendRecyclerView.onRefreshComplete();
			}
		});
	}

	private void addNotilist() {
		final UserInfo userInfo = KApplication.getInstance().getUserInfo();
		Map<String, String> parms = new HashMap<>();
		// Pages after the first send the count already shown as the offset, with the same type
		// parameter as the first page.
		current_size = refundLstList.size();
		Type type = new TypeToken<ApiResponse<ClassRoom>>() {
		}.getType();
		netName = "/getMyCommentedClassroom";

		parms.put("type", !TextUtils.isEmpty(userInfo.getHrd_id()) && !userInfo.getHrd_id().equals("0") ? "1" : "0");
		parms.put("user_id", userInfo.getId());
		parms.put("token", userInfo.getToken());
		parms.put("current_size", current_size + "");
		appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {
			@Override
			public void onSuccess(List<ClassRoom> data) {
				// The page is appended after the rows already shown; the empty check after it can
				// only pass if the list was empty and the page came back empty.
				refundLstList.addAll(data);
				noticeLstAdapter.notifyDataSetChanged();
				if (refundLstList.size() == 0) {
					parent.setImageResource(R.drawable.nodata_big);
				} else {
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
	 * Pull-down path: the indicator closes after a fixed 1000 ms, then the first page is requested
	 * again.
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

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pull-up path: the same fixed 1000 ms close as the pull-down, followed by the next-page
		// request.
		attendRecyclerView.postDelayed(new Runnable() {

			@Override
			public void run() {
				attendRecyclerView.onRefreshComplete();

			}
		}, 1000);
		addNotilist();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		requiredData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		}
	}

	/**显示提示信息的自定义dialog对话框*/
	private void DialogSend(String title) {
		// Shows the given text as the dialog message; its confirm button only dismisses the
		// dialog.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(title);
		builder.setPositiveButton(getResources().getString(com.bravodex.bairuischool.R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
