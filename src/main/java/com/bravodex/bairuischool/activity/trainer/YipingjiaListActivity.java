/*
 * Shows the classroom list returned by a POST to /getHrdCommentedClassroom in a pull-to-refresh
 * list. onCreate sets the layout and title, then initViews wires the back button, sends the
 * first-page request and binds a ClassRoomAdapter over refundLstList. A pull-down reloads from
 * offset 0 and replaces the rows, and a pull-up appends the next page using the current row count
 * as the offset. Each success switches the background between an empty-state image and the normal
 * one, each failure shows the message in a dialog, and tapping a row opens KechengDetailActivity
 * for that course.
 */
package com.bravodex.bairuischool.activity.trainer;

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

public class YipingjiaListActivity extends SlideBackActivity implements View.OnClickListener{

	private PullToRefreshListView attendRecyclerView;
    private ImageView parent;
    private RelativeLayout backBtn;
    private ClassRoomAdapter noticeLstAdapter;
    /**
     * Backing list for the adapter; request callbacks change it in place and then call
     * notifyDataSetChanged.
     */
    private List<ClassRoom> refundLstList;
    private String netName;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before initViews, because findViewById searches it.
		setContentView(R.layout.activity_class_list);
		setTitle(R.string.seepingjia_class);
		initViews();
	}

	private void initViews(){
    	backBtn = (RelativeLayout) findViewById(R.id.head_back);
    	parent = (ImageView) findViewById(R.id.parent);
    	// Clicks on head_back reach onClick below, which finishes the activity.
    	backBtn.setOnClickListener(this);
    	attendRecyclerView = (PullToRefreshListView) findViewById(R.id.notice_recycler);
    	refundLstList = new ArrayList<ClassRoom>();
    	// The first page is requested with offset 0, and its reply replaces the rows.
    	initNotilist();
        noticeLstAdapter = new ClassRoomAdapter(context, refundLstList);
        attendRecyclerView.setAdapter(noticeLstAdapter);
	    noticeLstAdapter.notifyDataSetChanged();
        initPullToRefresh(attendRecyclerView);
        
        noticeLstAdapter.setOnItemClickListener(new ClassRoomAdapter.OnCourseViewItemClickListener() {
			
			@Override
			public void onItemClick(View view, int pt) {
				Intent intent = new Intent(YipingjiaListActivity.this,KechengDetailActivity.class);
				// The course id comes from the tapped row, e.g. position 0 sends
				// refundLstList.get(0).getId(); from, type and isFuture are the fixed values 2, 0
				// and 0 for every row on this screen.
				intent.putExtra("courseId", refundLstList.get(pt).getId());
				intent.putExtra("from", 2);
				intent.putExtra("type", 0);
				intent.putExtra("isFuture", 0);
				startActivity(intent);
			}
		});
    }
    
    private void initNotilist() {
		UserInfo userInfo = KApplication.getInstance().getUserInfo();
		Map<String, String> parms = new HashMap<String, String>();
		// Captures ApiResponse<ClassRoom> as a runtime Type; the callback below receives the rows
		// as a List<ClassRoom>.
		Type type = new TypeToken<ApiResponse<ClassRoom>>() {}.getType();
		netName = "/getHrdCommentedClassroom";
		parms.put("user_id", userInfo.getId());
		parms.put("token", userInfo.getToken());
		parms.put("current_size", "0");

		appAction.callPostService(netName, parms,
		ClassRoom.class,type, new ActionCallbackListener<List<ClassRoom>>() {
		@Override
		public void onSuccess(List<ClassRoom> data) {
			// Clearing first makes a pull-down reload replace the rows rather than add to them.
			refundLstList.clear();
	  		refundLstList.addAll(data);
	  		noticeLstAdapter.notifyDataSetChanged();
	  		// No rows show the nodata_big image behind the list; otherwise the bg image is shown.
	  		if (refundLstList.size() == 0) {
	  			parent.setImageResource(R.drawable.nodata_big);
			} else {
				parent.setImageResource(R.drawable.bg);
			}
		}
		@Override
		public void onFailure(String errorEvent, String message) {
	  		DialogSend(message);
	  		// A failure closes the indicator immediately instead of waiting for the timer.
	  		attendRecyclerView.onRefreshComplete();
		}});
	}
    
    private void addNotilist() {
		UserInfo userInfo = KApplication.getInstance().getUserInfo();
		Map<String, String> parms = new HashMap<String, String>();
		// The offset equals the rows already loaded: after 20 rows the request sends current_size
		// "20".
		current_size = refundLstList.size();
		Type type = new TypeToken<ApiResponse<ClassRoom>>() {}.getType();
		netName = "/getHrdCommentedClassroom";
		parms.put("user_id", userInfo.getId());
		parms.put("token", userInfo.getToken());
		parms.put("current_size", current_size + "");
		
		appAction.callPostService(netName, parms,
		ClassRoom.class,type, new ActionCallbackListener<List<ClassRoom>>() {
		@Override
		public void onSuccess(List<ClassRoom> data) {
	  		// Appends the next page after the existing rows.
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
		// The indicator closes after 1000 ms regardless of the outcome, since success does not
		// close it.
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
		attendRecyclerView.postDelayed(new Runnable() {
		@Override
		public void run() {
		attendRecyclerView.onRefreshComplete();
		}
		}, 1000);
		// Unlike a pull-down, this appends the next page instead of reloading.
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
			// The head_back button ends this activity.
			finish();
			break;
		default:
			break;
		}
		
	}

	private void DialogSend(String title) {
		// The dialog uses this activity as its context; its single confirm button only dismisses
		// it.
		CustomDialog.Builder builder = new CustomDialog.Builder(YipingjiaListActivity.this);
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
