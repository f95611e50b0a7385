package com.bravodex.bairuischool.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.common.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.adapter.SysLstAdapter;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.SysNoticeLst;
import com.bravodex.model.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//系统通知
public class SystemListActivity extends SlideBackActivity implements
		View.OnClickListener {
	private RelativeLayout backBtn;
	private List<SysNoticeLst> refundLstList;
	private SysLstAdapter noticeLstAdapter;
	private PullToRefreshListView attendRecyclerView;
	private ImageView parent;
	private String netName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_list);
		setTitle(R.string.infromation_sys);
		initViews();
	}

	private void initViews() {
		backBtn = (RelativeLayout) findViewById(R.id.head_back);
		backBtn.setOnClickListener(this);
		attendRecyclerView = (PullToRefreshListView) this
				.findViewById(R.id.notice_recycler);
		this.parent = (ImageView) this.findViewById(R.id.parent);
		refundLstList = new ArrayList<SysNoticeLst>();
		initNotilist();
		noticeLstAdapter = new SysLstAdapter(context, refundLstList);
		attendRecyclerView.setAdapter(noticeLstAdapter);
		noticeLstAdapter.notifyDataSetChanged();
		initPullToRefresh(attendRecyclerView);
		noticeLstAdapter
				.setOnItemClickListener(new SysLstAdapter.OnNoticeLstViewItemClickListener() {
					public void onItemClick(View mView) {
					}
				});
		refreshDian();
	}

	/**
	 * 获取通知列表
	 */
	private void initNotilist() {
		UserInfo userInfo = KApplication.getInstance().getUserInfo();
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("user_id", userInfo.getId());
		parms.put("token", userInfo.getToken());
		parms.put("current_size", "0");
		Type type = new TypeToken<ApiResponse<SysNoticeLst>>() {
		}.getType();
		String informationType = getIntent().getStringExtra("information_type");
		// Switching on a String throws NullPointerException if the "information_type" extra is
		// missing. Any value other than "xt_rel" leaves netName at its previous value, which is
		// null on the first load.
		switch (informationType) {
		case "xt_rel":
			netName = "/get_sys_notify";
			break;

		default:
			break;
		}
		appAction.callPostService(netName, parms, SysNoticeLst.class,
				type, new ActionCallbackListener<List<SysNoticeLst>>() {
					@Override
					public void onSuccess(List<SysNoticeLst> data) {
						// Every successful load also resets the unread-message dot count. That
						// reset is also called once directly from initViews.
						refreshDian();
						// A full reload replaces the list, while addNotilist appends to it.
						refundLstList.clear();
						refundLstList.addAll(data);
						noticeLstAdapter.notifyDataSetChanged();
						// The ImageView named parent switches between the no-data image and the
						// normal background, depending on whether the list is empty.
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
	 * 获取更过数据
	 */
	private void addNotilist() {
		UserInfo userInfo = KApplication.getInstance().getUserInfo();
		// The next page offset is the number of items already shown. With 20 loaded, the request
		// asks from 20 onward.
		current_size = refundLstList.size();
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("user_id", userInfo.getId());
		parms.put("token", userInfo.getToken());
		parms.put("current_size", current_size + "");
		Type type = new TypeToken<ApiResponse<SysNoticeLst>>() {
		}.getType();
		String informationType = getIntent().getStringExtra("information_type");
		switch (informationType) {
		case "xt_rel":
			netName = "/get_sys_notify";
			break;

		default:
			break;
		}
		appAction.callPostService(netName, parms, SysNoticeLst.class,
				type, new ActionCallbackListener<List<SysNoticeLst>>() {
					@Override
					public void onSuccess(List<SysNoticeLst> data) {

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
						// Only the failure path ends the refresh here. On success, the one-second
						// delayed call in onPullUpToRefresh ends it.
						attendRecyclerView.onRefreshComplete();
					}
				});
	}

	/**
	 * 请射后台数据
	 */
	private void requiredData() {
		attendRecyclerView.postDelayed(new Runnable() {

			@Override
			public void run() {
				attendRecyclerView.onRefreshComplete();
			}
		}, 1000);
		// The delayed completion is posted before the reload starts, so the spinner stops after
		// one second even if the response is still pending.
		initNotilist();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase ptrb) {
		attendRecyclerView.postDelayed(new Runnable() {

			@Override
			public void run() {
				attendRecyclerView.onRefreshComplete();
			}
		}, 1000);
		addNotilist();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase ptrb) {
		// A pull-down resets the paging offset so the reload starts from the first item.
		current_size = 0;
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
	 * 刷新小点数量
	 */
	private void refreshDian() {

		UserInfo userInfo = KApplication.getInstance().getUserInfo();
		Map<String, String> parms = new HashMap<String, String>();
		Type type = new TypeToken<ApiResponse<Void>>() {
		}.getType();
		parms.put("user_id", userInfo.getId());
		// The type value "0" is sent as-is with the reset-count request.
		parms.put("type", "0");
		appAction.callPostService("/reset_user_message_count", parms,
				Void.class, type, new ActionCallbackListener<Object>() {
					@Override
					public void onSuccess(Object data) {
					}

					@Override
					public void onFailure(String errorEvent, String message) {
						DialogSend(message);
						Toast.makeText(SystemListActivity.this, "1",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 无数据的提示
	 */
	private void DialogSave() {
		final CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(getString(R.string.no_date));
		builder.setPositiveButton(getResources().getString(R.string.confirm),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	/**
	 * 加载错误的提示
	 * 
	 * @param title
	 */
	private void DialogSend(String title) {
		final CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(title);
		builder.setPositiveButton(getResources().getString(R.string.confirm),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}
}
