/*
 * Shows a searchable, filterable, paged list of activities loaded from the
 * /activity/getActivityList service. A three-entry spinner and the search box both feed the
 * request parameters. Changing the spinner, tapping the search icon or pulling down calls
 * initNotilist, which clears refundLstList and rebuilds the adapter from the first page. Pulling
 * up calls addNotilist, which appends the next page to the same list and adapter. refundLstList,
 * noticeLstAdapter, footerView and footerAdded are shared by both loaders, so addNotilist relies
 * on an earlier successful initNotilist having created the adapter, and tapping a row opens
 * XiandaoXiandeDetailActivity with that row's id.
 */
package com.bravodex.bairuischool.activity.gonggong;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.adapter.Myspinner2Adapter;
import com.bravodex.bairuischool.adapter.XiandaoXiandeAdapter;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.ClassRoom;
import com.bravodex.model.XiandaoxiandeLiModel;
import com.bravodex.model.XiandaoxiandeModel;
import com.bravodex.model.ZidianModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiandaoActivity extends SlideBackActivity implements View.OnClickListener{

	private ImageView fanhui_iv;
	private TextView guize_tv;
	private Spinner spinner;
	/**
	 * Spinner choices; each entry's key equals its position (0, 1, 2), which the selection
	 * listener reads back.
	 */
	List<ZidianModel> list=new ArrayList<ZidianModel>(); 
	private Myspinner2Adapter adapter;
	private ImageView parent;
	private PullToRefreshListView attendRecyclerView;
    /**
     * 1 while the end-of-list footer is attached to the ListView, 0 otherwise; it stops a second
     * footer being added and is reset by initNotilist when it removes the footer.
     */
    int footerAdded=0;
	/**
	 * Rows currently shown: the adapter's backing list, cleared by initNotilist, appended to by
	 * addNotilist, and the source of the id passed when a row is tapped.
	 */
	private List<XiandaoxiandeLiModel> refundLstList;

	private String netName;
	private XiandaoXiandeAdapter noticeLstAdapter;
	private View footerView;
	String bumen;
	/**
	 * Key of the selected spinner entry; it stays 0 until a selection arrives, and 0 sends no type
	 * filter.
	 */
	int bumen_key;
	private EditText search_et;
	private ImageView search_iv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xiandaoxiande);
		initViews();
	}
	private void initViews() {
		fanhui_iv=(ImageView) findViewById(R.id.fanhui_iv);
		fanhui_iv.setOnClickListener(this);
		guize_tv=(TextView) findViewById(R.id.guize_tv);
		guize_tv.setOnClickListener(this);
	
		spinner=(Spinner) findViewById(R.id.spinner);
		// Builds the fixed filter entries: key 0 is all (全部), key 1 courses (课程), key 2 gifts
		// (礼品).
		for (int i = 0; i < 3; i++) {
			ZidianModel zidianModel=new ZidianModel();
			zidianModel.key=i;
			if(i==0){
				zidianModel.value="全部";
			}else if(i==1){
				zidianModel.value="课程";
			}else if(i==2){
				zidianModel.value="礼品";
			}
			list.add(zidianModel);
		}
		adapter= new Myspinner2Adapter(XiandaoActivity.this, list);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View view,
					int position, long id) {
				// Record the chosen filter and reload from the first page so the list matches it
				// at once.
				bumen_key = list.get(position).key;
				bumen = list.get(position).value;
				initNotilist();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				
			}
		});
		parent=(ImageView) findViewById(R.id.parent);
		search_iv=(ImageView) findViewById(R.id.search_iv);
		search_iv.setOnClickListener(this);
		search_et=(EditText) findViewById(R.id.search_et);
		attendRecyclerView=(PullToRefreshListView) findViewById(R.id.notice_recycler);
		refundLstList=new ArrayList<XiandaoxiandeLiModel>();
		initNotilist();
		initPullToRefresh(attendRecyclerView);
	}
	private void initNotilist() {
		KApplication.getInstance().getUserInfo();
		Map<String,String> parms=new HashMap<String,String>();
		Type type=new TypeToken<ApiResponse<XiandaoxiandeModel>>() {
		}.getType();
	     netName="/activity/getActivityList";
	     // The search text becomes the title filter; an empty box adds no title parameter.
	     String title=search_et.getText().toString();
	    
	     if(title!=null&&!title.equals("")){
	    	 parms.put("title",title);
	     }
	     // Maps the spinner key to the service's type code: key 1 sends "0", key 2 sends "1", and
	     // key 0 sends no type at all.
	     if(bumen_key==1){
	     	 parms.put("type","0");
	     }else if(bumen_key==2){
	     	 parms.put("type","1");
	     }
	     // Offset 0 asks for the first page.
	     parms.put("current_size","0");
		appAction.callPostService(netName,parms,ClassRoom.class,type,new ActionCallbackListener<XiandaoxiandeModel>() {
			   @Override
			   public void onSuccess(XiandaoxiandeModel data) {
				  
					// Reset before refilling: drop the old rows and any end footer, and clear
					// footerAdded so the footer check below can run again for the new result.
					refundLstList.clear();
					attendRecyclerView.getRefreshableView().removeFooterView(footerView);
					footerAdded=0;
					XiandaoxiandeLiModel[] lis=data.getRows();
					refundLstList.addAll(Arrays.asList(lis));
					// A fresh adapter is built on every successful reload, and it is the one
					// addNotilist later notifies.
					noticeLstAdapter = new XiandaoXiandeAdapter(context,refundLstList);
					attendRecyclerView.setAdapter(noticeLstAdapter);
					noticeLstAdapter.setOnItemClickListener( new XiandaoXiandeAdapter.OnCourseViewItemClickListener(){
						@Override
						public void onItemClick(View view, int position) {
							Intent intent = new Intent(XiandaoActivity.this, XiandaoXiandeDetailActivity.class);
							intent.putExtra("activityId", refundLstList.get(position).getId());
							startActivity(intent);
						} 
					});
					// With no rows, the nodata_big image replaces the list, which is made
					// invisible.
					if(refundLstList.size()==0) {
						parent.setImageResource(R.drawable.nodata_big);
						attendRecyclerView.setVisibility(View.INVISIBLE);
					}else{
						attendRecyclerView.setVisibility(View.VISIBLE);
						parent.setImageResource(R.drawable.bg);
						int total=data.getTotal();
						int rows=refundLstList.size();
						// Adds the end footer once everything is loaded: with total 12 and 12 rows
						// it is added; with total 12 and 10 rows it is not.
						if(total==rows&&footerAdded==0){
							footerView = LayoutInflater.from(XiandaoActivity.this).inflate(R.layout.row_xiandao_empty, null);
							ListView actualListView =attendRecyclerView.getRefreshableView();
							actualListView.addFooterView(footerView);
							footerAdded=1;
						}
					}
				}
				@Override
				public void onFailure(String errorEvent, String message) {
					// Shows the server message and ends any pull indicator.
					DialogSend(message);
					attendRecyclerView.onRefreshComplete();
				}
			});
	}
	private void addNotilist() {
		KApplication.getInstance().getUserInfo();
		Map<String,String> parms=new HashMap<String,String>();
		// The number of rows already held is the paging offset: with 10 rows loaded the request
		// sends current_size "10".
		current_size=refundLstList.size();
		Type type=new TypeToken<ApiResponse<XiandaoxiandeModel>>() {
		}.getType();
		netName="/activity/getActivityList";
	    String title=search_et.getText().toString();
	    
	    if(title!=null&&!title.equals("")){
	   	 parms.put("title",title);
	    }
	    if(bumen_key==1){
	     	 parms.put("type","0");
	     }else if(bumen_key==2){
	     	 parms.put("type","1");
	     }
	    parms.put("current_size",current_size+"");
			appAction.callPostService(netName,parms,ClassRoom.class,type,new ActionCallbackListener<XiandaoxiandeModel>() {
				@Override
				public void onSuccess(XiandaoxiandeModel data) {
						XiandaoxiandeLiModel[] lis=data.getRows();
						refundLstList.addAll(Arrays.asList(lis));
						// Appends through the adapter created by initNotilist, so that call must
						// have succeeded first.
						noticeLstAdapter.notifyDataSetChanged();
						noticeLstAdapter.setOnItemClickListener( new XiandaoXiandeAdapter.OnCourseViewItemClickListener(){
							@Override
							public void onItemClick(View view, int position) {
								Intent intent = new Intent(XiandaoActivity.this, XiandaoXiandeDetailActivity.class);
								intent.putExtra("activityId", refundLstList.get(position).getId());
								startActivity(intent);
							} 
						});
						if(refundLstList.size()==0) {
							parent.setImageResource(R.drawable.nodata_big);
							attendRecyclerView.setVisibility(View.INVISIBLE);
						}else{
							attendRecyclerView.setVisibility(View.VISIBLE);
							parent.setImageResource(R.drawable.bg);
							int total=data.getTotal();
							int rows=refundLstList.size();
							// Same end check as initNotilist; footerAdded keeps repeated pulls
							// after the end from stacking footers.
							if(total==rows&&footerAdded==0){
								footerView = LayoutInflater.from(XiandaoActivity.this).inflate(R.layout.row_xiandao_empty, null);
								ListView actualListView =attendRecyclerView.getRefreshableView();
								actualListView.addFooterView(footerView);
								footerAdded=1;
							}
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
		// Ends the pull-down indicator after 1000 ms whatever the request's outcome; onFailure may
		// end it sooner.
		attendRecyclerView.postDelayed(new Runnable() {

			@Override
			public void run() {
				attendRecyclerView.onRefreshComplete();
			}
		}, 1000);
		//数据请求
		initNotilist();
	}

//上拉加载 
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// As with pull-down, the indicator is closed on a fixed 1000 ms timer rather than when the
		// page arrives.
		attendRecyclerView.postDelayed(new Runnable() {

			@Override
			public void run() {
				attendRecyclerView.onRefreshComplete();
			}
		}, 1000);
	
		addNotilist();
	}
//下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		requiredData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui_iv:
			finish();
			break;
		case R.id.guize_tv:
			Intent intent=new Intent(this,XiandaoXiandeRuleActivity.class);
			startActivity(intent);
			break;
		case R.id.search_iv:
			// Searching reloads from the first page with the current text and spinner filter.
			initNotilist();
			break;
		default:
			break;
		}
	}
	/**
	 * Shows a message in a CustomDialog whose confirm button only dismisses it.
	 */
	private void DialogSend(String title) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(title);
		builder.setPositiveButton(getResources().getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
