/*
 * Shows the user's XuexikaRoom entries from the /getUserInterest endpoint in a pull-to-refresh
 * list. initNotilist fetches offset 0 and replaces the shared refundLstList; it runs on creation
 * and on pull-down. addNotilist appends the next page on pull-up, with the current row count as
 * the offset. The adapter is built on the same list and is notified after each change. Tapping a
 * row passes that entry's fields to the detail screen as extras.
 */
package com.bravodex.bairuischool.activity.shouye;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.bravodex.bairuischool.activity.gonggong.XuexikaDetailActivity;
import com.bravodex.bairuischool.adapter.XuexikaRoomAdapter;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.UserInfo;
import com.bravodex.model.XuexikaRoom;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *学习卡
 */
public class XuexikaListActivity extends SlideBackActivity implements View.OnClickListener {

	private RelativeLayout backBtn;
	private PullToRefreshListView attendRecyclerView;
	/**
	 * Both load callbacks change this list in place; its size is the paging offset, and item
	 * clicks index into it by position.
	 */
	private List<XuexikaRoom> refundLstList;
	private String netName;
	private XuexikaRoomAdapter noticeLstAdapter;
	private ImageView parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuexika_list);
		setTitle(R.string.xuexika_class);
		initViews();
	}

	private void initViews() {
		backBtn = (RelativeLayout) findViewById(R.id.head_back);
		parent = (ImageView) findViewById(R.id.parent);
		backBtn.setOnClickListener(this);
		attendRecyclerView = (PullToRefreshListView) findViewById(R.id.notice_recycler);
		refundLstList = new ArrayList<XuexikaRoom>();
		// The list already exists when the request is sent, and the adapter is attached right
		// after to the same list object.
		initNotilist();
		noticeLstAdapter = new XuexikaRoomAdapter(context, refundLstList);
		attendRecyclerView.setAdapter(noticeLstAdapter);
		noticeLstAdapter.notifyDataSetChanged();
		initPullToRefresh(attendRecyclerView);

		noticeLstAdapter.setOnItemClickListener(new XuexikaRoomAdapter.OnCourseViewItemClickListener() {
			@Override
			public void onItemClick(View view, int pt) {
				Intent intent = new Intent(XuexikaListActivity.this, XuexikaDetailActivity.class);
				// Every value the detail screen gets is copied from the tapped row, so it does not
				// need to fetch the entry again; type1 is fixed at 1 while type comes from the
				// row.
				intent.putExtra("xuexikaId", refundLstList.get(pt).id);
				intent.putExtra("type1", 1);
				intent.putExtra("type", refundLstList.get(pt).type);
				intent.putExtra("person_time", refundLstList.get(pt).person_time);
				intent.putExtra("day_num", refundLstList.get(pt).day_num);
				intent.putExtra("rb_num", refundLstList.get(pt).rb_num);
				intent.putExtra("card_name", refundLstList.get(pt).card_name);
				intent.putExtra("date_to", refundLstList.get(pt).date_to);
				startActivity(intent);
			}
		});
	}

	/**
	 * Sends current_size "0" and replaces the list with the response, so it handles both the first
	 * load and pull-down refresh.
	 */
	private void initNotilist() {
		UserInfo userInfo = KApplication.getInstance().getUserInfo();
		Map<String, String> parms = new HashMap<String, String>();
		Type type = new TypeToken<ApiResponse<XuexikaRoom>>() {
		}.getType();
		netName = "/getUserInterest";
		parms.put("user_id", userInfo.getId());
		parms.put("token", userInfo.getToken());
		parms.put("current_size", "0");
		appAction.callPostService(netName, parms, XuexikaRoom.class, type, new ActionCallbackListener<List<XuexikaRoom>>() {
			@Override
			public void onSuccess(List<XuexikaRoom> data) {
				// Clearing first stops a refresh from showing rows twice.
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
				// A failed request shows the server message and ends the refresh indicator
				// immediately.
				DialogSend(message);
				attendRecyclerView.onRefreshComplete();
			}
		});
	}

	/**
	 * Asks for entries after those already held: with 10 loaded it sends current_size "10" and
	 * appends the reply to the end.
	 */
	private void addNotilist() {
		UserInfo userInfo = KApplication.getInstance().getUserInfo();
		Map<String, String> parms = new HashMap<String, String>();
		current_size = refundLstList.size();
		Type type = new TypeToken<ApiResponse<XuexikaRoom>>() {
		}.getType();
		netName = "/getUserInterest";
		parms.put("user_id", userInfo.getId());
		parms.put("token", userInfo.getToken());
		parms.put("current_size", "" + current_size);
		appAction.callPostService(netName, parms, XuexikaRoom.class, type, new ActionCallbackListener<List<XuexikaRoom>>() {
			@Override
			public void onSuccess(List<XuexikaRoom> data) {
				// No clear here; an empty reply leaves the list as it was.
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
		// Ends the indicator after 1000 ms whatever the request returns, since successful loads do
		// not end it.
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
		// Same delayed close as pull-down, then an append instead of a reload.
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
	 * Shows the message in a dialog whose confirm button only dismisses it.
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
