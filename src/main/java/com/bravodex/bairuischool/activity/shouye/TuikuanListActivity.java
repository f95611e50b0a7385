/*
 * Lists the user's classrooms from the /getMyRefundClassroom endpoint in a pull-to-refresh list
 * backed by refundLstList. initNotilist loads offset 0 and replaces the list. It runs on creation,
 * on pull-down and whenever a "tuikuan_attention" broadcast arrives. addNotilist appends the next
 * page on pull-up, using the current row count as the offset. The broadcast receiver is registered
 * in onCreate and unregistered in onDestroy, so a reload can be triggered from elsewhere while
 * this screen exists.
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
import com.bravodex.bairuischool.adapter.TuikuanAdapter;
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

public class TuikuanListActivity extends SlideBackActivity implements View.OnClickListener {

	private RelativeLayout backBtn;
	private PullToRefreshListView attendRecyclerView;
	private List<ClassRoom> refundLstList;
	private String netName;
	private TuikuanAdapter noticeLstAdapter;
	private ImageView parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_list);
		setTitle(R.string.tuikuan_class);
		initViews();
		// The receiver must exist before registration, and the field keeps it so onDestroy can
		// unregister this same instance.
		broadcastReceiver = new Receiver();
		IntentFilter filter = new IntentFilter("tuikuan_attention");
		registerReceiver(broadcastReceiver, filter);
	}

	private void initViews() {
		backBtn = (RelativeLayout) findViewById(R.id.head_back);
		parent = (ImageView) findViewById(R.id.parent);
		backBtn.setOnClickListener(this);
		attendRecyclerView = (PullToRefreshListView) findViewById(R.id.notice_recycler);
		refundLstList = new ArrayList<ClassRoom>();
		initNotilist();
		noticeLstAdapter = new TuikuanAdapter(this, refundLstList);
		attendRecyclerView.setAdapter(noticeLstAdapter);
		noticeLstAdapter.notifyDataSetChanged();

		initPullToRefresh(attendRecyclerView);
	}

	/**
	 * Sends offset "0" and replaces the list contents, serving the first load, pull-down refresh
	 * and broadcast-triggered reloads.
	 */
	private void initNotilist() {
		UserInfo userInfo = KApplication.getInstance().getUserInfo();
		Map<String, String> parms = new HashMap<String, String>();
		Type type = new TypeToken<ApiResponse<ClassRoom>>() {
		}.getType();
		netName = "/getMyRefundClassroom";
		parms.put("user_id", userInfo.getId());
		parms.put("token", userInfo.getToken());
		parms.put("current_size", "0");
		appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {
			@Override
			public void onSuccess(List<ClassRoom> data) {
				// Clearing before adding keeps a reload from duplicating rows already in the list.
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
			public void onFailure(String errorEvent, final String message) {
				// Failure shows the server message and ends the refresh indicator at once instead
				// of after the delay.
				DialogSend(message);
				attendRecyclerView.onRefreshComplete();
			}
		});
	}

	/**
	 * Requests the next page starting at the number of rows held: with 15 rows it sends
	 * current_size "15", and the results are added after them without clearing.
	 */
	private void addNotilist() {
		UserInfo userInfo = KApplication.getInstance().getUserInfo();
		Map<String, String> parms = new HashMap<String, String>();
		current_size = refundLstList.size();
		Type type = new TypeToken<ApiResponse<ClassRoom>>() {
		}.getType();
		netName = "/getMyRefundClassroom";
		parms.put("user_id", userInfo.getId());
		parms.put("token", userInfo.getToken());
		parms.put("current_size", "" + current_size);
		appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {
			@Override
			public void onSuccess(List<ClassRoom> data) {
				refundLstList.addAll(data);
				noticeLstAdapter.notifyDataSetChanged();
				// After appending, the list can be empty only if it was already empty and the page
				// returned nothing, so the empty-state image stays.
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


	private void requiredData() {
		// Ends the indicator 1000 ms later regardless of outcome, since successful loads never end
		// it themselves.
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
		// Same delayed close as pull-down, followed by an append instead of a full reload.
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
			default:
				break;
		}
	}

	/**
	 * Displays the message in a dialog whose only button dismisses it.
	 */
	private void DialogSend(final String title) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(title);
		builder.setPositiveButton(getResources().getString(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Null until onCreate assigns it; onDestroy unregisters it, and a receiver left registered
	 * would outlive the activity.
	 */
	Receiver broadcastReceiver = null;

	@Override
	public void onDestroy(){
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Any broadcast that matches the "tuikuan_attention" filter reloads the list from offset 0,
	 * replacing its contents.
	 */
	public class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			initNotilist();
		}

	}
}
