/*
 * Lists one set of cards for the signed-in user, fetched by POST to /getHrdInterest and shown in a
 * pull-to-refresh list. initViews finds the views, sends the first-page request through
 * initNotilist, then binds an adapter over refundLstList, and the request callbacks later fill
 * that list in place. A pull-down calls requiredData, which reloads from offset 0 and hides the
 * refresh indicator after one second; a pull-up only hides the indicator. Each success switches
 * the background between an empty-state image and the normal one, and each failure shows the
 * server message through DialogSend.
 */
package com.bravodex.bairuischool.activity.trainer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackFragment;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.UserInfo;
import com.bravodex.model.XuexikaRoom;
import com.bravodex.model.XuexikaType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the signed-in user's company card list, filled from data.company of /getHrdInterest, and
 * opens a card's detail page when a row is tapped.
 */
public class XuexikaPersonFragment extends SlideBackFragment implements View.OnClickListener{

	private PullToRefreshListView attendRecyclerView;
    private ImageView parent;
    private RelativeLayout backBtn;
    private XuexikaRoomAdapter noticeLstAdapter;
    /**
     * Rows shown by the adapter. This same list instance is handed to the adapter in initViews,
     * and the callbacks edit it in place before calling notifyDataSetChanged; item clicks index
     * into it by position.
     */
    private List<XuexikaRoom> refundLstList;
    /**
     * Request path for the service call; both request methods set it to /getHrdInterest just
     * before use.
     */
    private String netName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_xuexika_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews(){
    	// getActivity().findViewById searches the whole activity hierarchy, so it returns the
    	// first view with this id anywhere in the activity, not necessarily one inside this
    	// fragment's layout.
    	parent = (ImageView) getActivity().findViewById(R.id.parent);
    	attendRecyclerView = (PullToRefreshListView) getActivity().findViewById(R.id.notice_recycler);
    	refundLstList = new ArrayList<XuexikaRoom>();
    	// The first page is requested with offset 0; on success the reply replaces whatever
    	// refundLstList holds.
    	initNotilist();
        noticeLstAdapter = new XuexikaRoomAdapter(getActivity(), refundLstList);
        attendRecyclerView.setAdapter(noticeLstAdapter);
	    noticeLstAdapter.notifyDataSetChanged();
        initPullToRefresh(attendRecyclerView);
        
        noticeLstAdapter.setOnItemClickListener(new XuexikaRoomAdapter.OnCourseViewItemClickListener() {
			
			@Override
			public void onItemClick(View view, int pt) {
				Intent intent = new Intent(getActivity(),XuexikaDetailActivity.class);
				// pt is the row position and indexes refundLstList directly, so a tap on the third
				// row sends the id of refundLstList.get(2).
				intent.putExtra("xuexikaId", refundLstList.get(pt).id);
				// The detail screen tells the two card sources apart by type1: 1 here (this page
				// lists data.company), 0 in XuexikaaCompanyFragment.
				intent.putExtra("type1", 1);//0 个人  1 企业
				// The remaining extras copy the tapped card's fields unchanged under the same key
				// names.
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
    
    private void initNotilist() {
		UserInfo userInfo = KApplication.getInstance().getUserInfo();
		Map<String, String> parms = new HashMap<String, String>();
		// The anonymous TypeToken subclass keeps the generic type ApiResponse<XuexikaType> at
		// runtime, and that type is passed to the service call together with XuexikaType.class.
		Type type = new TypeToken<ApiResponse<XuexikaType>>() {}.getType();
		netName = "/getHrdInterest";
		parms.put("user_id", userInfo.getId());
		parms.put("token", userInfo.getToken());
		// Offset 0 asks for the first page; addNotilist sends the current row count instead.
		parms.put("current_size", "0");

		appAction.callPostService(netName, parms,
		XuexikaType.class,type, new ActionCallbackListener<XuexikaType>() {
		@Override
		public void onSuccess(XuexikaType data) {
			// A response without this field ends the callback before the list or background
			// changes.
			XuexikaRoom[] company = data.company;
			if (company == null) {
				return;
			}
			// Clearing first makes a reload replace the rows instead of appending to them.
			refundLstList.clear();
	  		refundLstList.addAll(Arrays.asList(company));
	  		noticeLstAdapter.notifyDataSetChanged();
	  		// An empty result shows the nodata_big image behind the list; any rows restore the
	  		// normal bg image.
	  		if (refundLstList.size() == 0) {
	  			parent.setImageResource(R.drawable.nodata_big);
			} else {
				parent.setImageResource(R.drawable.bg);
			}
		}
		@Override
		public void onFailure(String errorEvent, String message) {
	  		DialogSend(message);
	  		// A failure ends the refresh indicator at once, without waiting for the one-second
	  		// timer.
	  		attendRecyclerView.onRefreshComplete();
		}});
	}
    
    private void addNotilist() {
		UserInfo userInfo = KApplication.getInstance().getUserInfo();
		Map<String, String> parms = new HashMap<String, String>();
		// The offset is the number of rows already loaded: with 10 rows, current_size becomes 10
		// and is sent as "10".
		current_size = refundLstList.size();
		Type type = new TypeToken<ApiResponse<XuexikaType>>() {}.getType();
		netName = "/getHrdInterest";
		parms.put("user_id", userInfo.getId());
		parms.put("token", userInfo.getToken());
		parms.put("current_size", current_size + "");
		
		appAction.callPostService(netName, parms,
		XuexikaType.class,type, new ActionCallbackListener<XuexikaType>() {
		@Override
		public void onSuccess(XuexikaType data) {
			XuexikaRoom[] company = data.company;
			if (company == null) {
				return;
			}
	  		// Appends without clearing, so the new page follows the rows already shown.
	  		refundLstList.addAll(Arrays.asList(company));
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
		// The indicator is hidden after 1000 ms whatever the request's outcome, because the
		// success path never calls onRefreshComplete.
		attendRecyclerView.postDelayed(new Runnable() {
		@Override
		public void run() {
			attendRecyclerView.onRefreshComplete();
		}
		}, 1000);
		// Reloads from offset 0, replacing the list on success.
		initNotilist();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// A pull-up only schedules the indicator to close after one second; no request is sent
		// from here.
		attendRecyclerView.postDelayed(new Runnable() {
		@Override
		public void run() {
		attendRecyclerView.onRefreshComplete();
		}
		}, 1000);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		requiredData();
	}

	@Override
	public void onClick(View v) {
		
	}

    /**
     * This shows the server's message in a one-button dialog. It needs getActivity() to be
     * non-null, so nothing is shown when the fragment is no longer attached as a failure arrives.
     */
    private void DialogSend(String title) {
		if (!isAdded()) {
			return;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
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
