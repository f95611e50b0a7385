/*
 * Shows the signed-in user's classrooms from the /getMyStartClassroom endpoint in a
 * pull-to-refresh list. Opening the screen and pulling down both run initNotilist, which replaces
 * the contents of the shared refundLstList. Pulling up runs addNotilist, which appends the next
 * page and uses the current list size as the offset. The adapter is built on that same list, so
 * each change is followed by notifyDataSetChanged. Tapping a row opens the course detail screen
 * for that row's id.
 */
package com.bravodex.bairuischool.activity.shouye;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.common.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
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

public class FutureStartListActivity extends SlideBackActivity implements View.OnClickListener {

	private RelativeLayout backBtn;
	private PullToRefreshListView attendRecyclerView;
	/**
	 * Both load paths change this list in place and never reassign it after initViews; its size is
	 * the paging offset, and the click handler looks rows up in it by position.
	 */
	private List<ClassRoom> refundLstList;
	private String netName;
	private ClassRoomAdapter noticeLstAdapter;
	/**
	 * Set to an empty-state drawable whenever a successful load leaves the list with no rows.
	 */
	private ImageView parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the platform rejects window features requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_class_list);
		setTitle(R.string.future_class);
		initViews();
	}

	private void initViews() {
		backBtn = (RelativeLayout) findViewById(R.id.head_back);
		parent = (ImageView) findViewById(R.id.parent);
		backBtn.setOnClickListener(this);
		attendRecyclerView = (PullToRefreshListView) findViewById(R.id.notice_recycler);
		// Created before the first request and before the adapter, so the callbacks and the
		// adapter both work on this one list object.
		refundLstList = new ArrayList<ClassRoom>();
		initNotilist();
		noticeLstAdapter = new ClassRoomAdapter(context, refundLstList);
		attendRecyclerView.setAdapter(noticeLstAdapter);
		noticeLstAdapter.notifyDataSetChanged();

		initPullToRefresh(attendRecyclerView);


		noticeLstAdapter.setOnItemClickListener(new ClassRoomAdapter.OnCourseViewItemClickListener() {
			@Override
			public void onItemClick(View view, int pt) {
				{

					Intent intent = new Intent(FutureStartListActivity.this, KechengDetailActivity.class);
					// pt is the tapped row's position, and the ClassRoom at that index supplies
					// courseId; from, type and isFuture are fixed flags passed to the detail
					// screen.
					intent.putExtra("courseId", refundLstList.get(pt).getId());
					intent.putExtra("from", 0);
					intent.putExtra("type",1);

					intent.putExtra("isFuture",0);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * Fetches the first page by sending offset "0" and replaces the list with it, so it serves
	 * both the initial load and pull-down refresh.
	 */
	private void initNotilist() {
		UserInfo userInfo = KApplication.getInstance().getUserInfo();
		Map<String, String> parms = new HashMap<String, String>();
		Type type = new TypeToken<ApiResponse<ClassRoom>>() {
		}.getType();
		netName = "/getMyStartClassroom";
		parms.put("user_id", userInfo.getId());
		parms.put("token", userInfo.getToken());
		parms.put("current_size", "0");
		appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {
			@Override
			public void onSuccess(List<ClassRoom> data) {
				// Clearing before adding keeps a refresh from duplicating rows already shown.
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
				// On failure the server message is shown and the refresh indicator closes at once
				// instead of waiting for the delayed close.
				DialogSend(message);
				attendRecyclerView.onRefreshComplete();
			}
		});
	}

	/**
	 * Fetches the next page with the number of rows already held as the offset: with 20 rows
	 * loaded it sends current_size "20" and appends what comes back.
	 */
	private void addNotilist() {
		UserInfo userInfo = KApplication.getInstance().getUserInfo();
		Map<String, String> parms = new HashMap<String, String>();
		current_size = refundLstList.size();
		Type type = new TypeToken<ApiResponse<ClassRoom>>() {
		}.getType();
		netName = "/getMyStartClassroom";
		parms.put("user_id", userInfo.getId());
		parms.put("token", userInfo.getToken());
		parms.put("current_size", "" + current_size);
		appAction.callPostService(netName, parms, ClassRoom.class, type, new ActionCallbackListener<List<ClassRoom>>() {
			@Override
			public void onSuccess(List<ClassRoom> data) {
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


	private void requiredData() {
		// Closes the indicator 1000 ms later whatever the request returns, because the success
		// callbacks never close it.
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
		// Uses the same delayed close as pull-down, then loads the next page instead of reloading
		// from the start.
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
	 * Shows a one-button dialog with the given text; the confirm button only dismisses it.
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

}
