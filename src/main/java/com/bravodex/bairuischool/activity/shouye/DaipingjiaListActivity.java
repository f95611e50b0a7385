/*
 * Lists the classrooms waiting for an evaluation, fetched from /getMyWaitClassroom with offset
 * paging. A pull-down reloads from offset 0 and replaces the rows, and a pull-up asks for rows
 * from the current list size and appends them. Tapping a row opens the comment screen or the
 * course detail screen, depending on the fromRole extra, and closes this list. A receiver
 * registered in onCreate and removed in onDestroy closes the screen when the close_yemian_action
 * broadcast arrives.
 */
package com.bravodex.bairuischool.activity.shouye;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.common.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.activity.gonggong.KechengCommentActivity;
import com.bravodex.bairuischool.activity.gonggong.KechengDetailActivity;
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

public class DaipingjiaListActivity extends SlideBackActivity implements View.OnClickListener {
	private RelativeLayout backBtn;
	private PullToRefreshListView attendRecyclerView;
	private ClassRoomAdapter noticeLstAdapter;
	private ImageView parent;
	/**
	 * Backing list shared with the adapter; the callbacks change it in place and then call
	 * notifyDataSetChanged.
	 */
	private List<ClassRoom> refundLstList;
	private String netName;
	/**
	 * Android 广播
	 */
	Receiver broadcastReceiver = null;
	/**
	 * Read from the fromRole extra: 0 opens the comment screen and 1 opens the detail screen; with
	 * any other value, taps on a row do nothing.
	 */
	int fromRole;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_list);
		setTitle(R.string.daipingjia_class);
		// Any broadcast with action close_yemian_action finishes this activity; the unregister in
		// onDestroy pairs with this registration.
		broadcastReceiver = new Receiver();
		IntentFilter filter = new IntentFilter("close_yemian_action");
		registerReceiver(broadcastReceiver, filter);
		initViews();
	}

	private void initViews() {
		// Must be an Integer extra, because it is unboxed into an int field.
		fromRole = (Integer) getIntent().getExtras().get("fromRole");
		backBtn = (RelativeLayout) findViewById(R.id.head_back);
		parent = (ImageView) findViewById(R.id.parent);
		backBtn.setOnClickListener(this);

		attendRecyclerView = (PullToRefreshListView) findViewById(R.id.notice_recycler);
		refundLstList = new ArrayList<>();
		// The request goes out before the adapter exists; the adapter then wraps the same list
		// object, so rows added by the callback show after it notifies.
		initNotilist();
		noticeLstAdapter = new ClassRoomAdapter(context, refundLstList);
		attendRecyclerView.setAdapter(noticeLstAdapter);
		noticeLstAdapter.notifyDataSetChanged();
		initPullToRefresh(attendRecyclerView);
		noticeLstAdapter.setOnItemClickListener(new ClassRoomAdapter.OnCourseViewItemClickListener() {
			@Override
			public void onItemClick(View view, int pt) {
				if (fromRole == 0) {
					Intent intent = new Intent(DaipingjiaListActivity.this, KechengCommentActivity.class);
					// The tap position indexes refundLstList directly, so it relies on the list
					// and the adapter holding the same rows.
					intent.putExtra("courseId", refundLstList.get(pt).getId());
					// For role 0 the comment screen gets come set to 0; for role 1 the detail
					// screen gets from 1, type 1 and isFuture 0.
					intent.putExtra("come", 0);
					startActivity(intent);
					// Finishing here means the back button skips this list and returns to the
					// screen before it.
					finish();
				}else if (fromRole == 1){
					Intent intent = new Intent(DaipingjiaListActivity.this, KechengDetailActivity.class);
					intent.putExtra("courseId", refundLstList.get(pt).getId());
					intent.putExtra("from", 1);
					intent.putExtra("type", 1);
					intent.putExtra("isFuture", 0);
					startActivity(intent);
					finish();
				}

			}
		});
	}

	/**
	 * Loads the first page at offset 0; the success path replaces the rows rather than appending.
	 */
	private void initNotilist() {
		final UserInfo userInfo = KApplication.getInstance().getUserInfo();
		Map<String, String> parms = new HashMap<>();
		Type type = new TypeToken<ApiResponse<ClassRoom>>() {
		}.getType();
		netName = "/getMyWaitClassroom";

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
				// Failures show the server message in a dialog with a single confirm button and
				// close the pull indicator.
				DialogSend(message);
				attendRecyclerView.onRefreshComplete();
			}
		});
	}

	private void addNotilist() {
		final UserInfo userInfo = KApplication.getInstance().getUserInfo();
		Map<String, String> parms = new HashMap<>();
		// The offset is the number of rows already shown. For example, 10 loaded rows ask for the
		// rows after those 10. The results are appended only while the list still holds that many
		// rows, so a repeated pull does not add the same rows twice.
		current_size = refundLstList.size();
		Type type = new TypeToken<ApiResponse<ClassRoom>>() {
		}.getType();
		netName = "/getMyWaitClassroom";

		parms.put("user_id", userInfo.getId());
		parms.put("token", userInfo.getToken());
		parms.put("current_size", current_size + "");
		appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {
			@Override
			public void onSuccess(List<ClassRoom> data) {
				if (refundLstList.size() != current_size) {
					return;
				}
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
	 * Pull-down handler: the indicator closes after 1000 ms, separately from the reload it
	 * triggers.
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
		// The indicator closes on a fixed 1000 ms timer, not when the next page arrives.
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
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(title);
		builder.setPositiveButton(getResources().getString(com.bravodex.bairuischool.R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in onCreate, so it no longer holds this finished
		// activity.
		unregisterReceiver(broadcastReceiver);// 注销广播
	}

	/**
	 * Inner class so it can reach the outer activity; any intent it receives finishes the screen,
	 * without looking at the intent.
	 */
	public class Receiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			DaipingjiaListActivity.this.finish();
		}
	}
}
