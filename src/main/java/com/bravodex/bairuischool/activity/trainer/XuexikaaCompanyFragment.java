/*
 * Fills a pull-to-refresh list from a /getHrdInterest request and opens the detail screen for a
 * tapped row. initViews looks up the views, sends the first-page request, and binds an adapter to
 * refundLstList, which the success callback later clears and refills in place. A pull-down goes
 * through requiredData to reload from offset 0, with a one-second timer closing the refresh
 * indicator, while a pull-up closes the indicator without loading anything. A failure closes the
 * indicator and passes the message to DialogSend.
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
 * Shows the personal cards (data.person) from the same /getHrdInterest request as the other
 * fragment. Tapping a row opens its detail page with type1 set to 0.
 */
public class XuexikaaCompanyFragment extends SlideBackFragment implements View.OnClickListener{

	private PullToRefreshListView attendRecyclerView;
    private ImageView parent;
    private XuexikaRoomAdapter noticeLstAdapter;
    /**
     * The list the adapter displays; callbacks modify this instance and then notify the adapter,
     * and row clicks read from it by position.
     */
    private List<XuexikaRoom> refundLstList;
    /**
     * Holds the request path, set to /getHrdInterest in each request method before the call.
     */
    private String netName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated unattached; the fragment manager places the returned view into
        // container.
        return inflater.inflate(R.layout.fragment_xuexika_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews(){
    	// getView() returns the view built in onCreateView, so these lookups stay inside this
    	// fragment's own layout. It is non-null here because onActivityCreated runs after
    	// onCreateView.
    	parent = (ImageView) getView().findViewById(R.id.parent);
    	attendRecyclerView = (PullToRefreshListView) getView().findViewById(R.id.notice_recycler);
    	refundLstList = new ArrayList<XuexikaRoom>();
    	// Requests the first page (offset 0), whose reply replaces the rows.
    	initNotilist();
        noticeLstAdapter = new XuexikaRoomAdapter(getActivity(), refundLstList);
        attendRecyclerView.setAdapter(noticeLstAdapter);
	    noticeLstAdapter.notifyDataSetChanged();
        initPullToRefresh(attendRecyclerView);
        
        noticeLstAdapter.setOnItemClickListener(new XuexikaRoomAdapter.OnCourseViewItemClickListener() {
			
			@Override
			public void onItemClick(View view, int pt) {
				Intent intent = new Intent(getActivity(),XuexikaDetailActivity.class);
				// pt is the tapped row's position, e.g. the first row sends
				// refundLstList.get(0).id.
				intent.putExtra("xuexikaId", refundLstList.get(pt).id);
				intent.putExtra("type1", 0);//0 个人  1 企业
				// The other extras are the tapped card's fields, passed through as they are under
				// the same key names.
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
		// Anonymous TypeToken subclass that captures ApiResponse<XuexikaType> as a runtime Type
		// for the service call.
		Type type = new TypeToken<ApiResponse<XuexikaType>>() {}.getType();
		netName = "/getHrdInterest";
		parms.put("user_id", userInfo.getId());
		parms.put("token", userInfo.getToken());
		parms.put("current_size", "0");

		appAction.callPostService(netName, parms,
		XuexikaType.class,type, new ActionCallbackListener<XuexikaType>() {
		@Override
		public void onSuccess(XuexikaType data) {
			// This reads data.person. If that array is null the callback ends, so in that case
			// the list keeps its previous rows.
			XuexikaRoom[] person = data.person;
			if (person == null) {
				return;
			}
			// Clear, then add, so each reload shows only the latest reply.
			refundLstList.clear();
	  		refundLstList.addAll(Arrays.asList(person));
	  		noticeLstAdapter.notifyDataSetChanged();
	  		// Zero rows switch the background to the nodata_big image; one or more switch it back
	  		// to bg.
	  		if (refundLstList.size() == 0) {
	  			parent.setImageResource(R.drawable.nodata_big);
			} else {
				parent.setImageResource(R.drawable.bg);
			}
		}
		@Override
		public void onFailure(String errorEvent, String message) {
	  		DialogSend(message);
	  		// The indicator is closed here directly rather than by the delayed runnable in
	  		// requiredData.
	  		attendRecyclerView.onRefreshComplete();
		}});
	}
    
    private void addNotilist() {
		UserInfo userInfo = KApplication.getInstance().getUserInfo();
		Map<String, String> parms = new HashMap<String, String>();
		// Uses the count of loaded rows as the offset: with 15 rows the request carries
		// current_size "15".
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
			XuexikaRoom[] person = data.person;
			if (person == null) {
				return;
			}
	  		// The page is appended after the existing rows; a null person array leaves the list
	  		// unchanged.
	  		refundLstList.addAll(Arrays.asList(person));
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
		}});
	}
	private void requiredData() {
		// Closes the indicator one second after the pull, since the success callback does not
		// close it.
		attendRecyclerView.postDelayed(new Runnable() {
		@Override
		public void run() {
			attendRecyclerView.onRefreshComplete();
		}
		}, 1000);
		// Reloads the first page.
		initNotilist();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pull-up only closes the indicator after a second; it does not request more rows.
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
	 * This shows the failure text in a dialog with a single confirm button. getActivity and
	 * getResources need the fragment attached, so nothing is shown once it has been detached.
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
