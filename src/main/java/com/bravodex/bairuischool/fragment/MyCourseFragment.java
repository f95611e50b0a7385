/*
 * Shows a filterable, pageable course list under an auto-playing banner strip. onActivityCreated
 * binds the views and requests the unfiltered first page, and each successful first-page load then
 * requests the banner images. Three header bars open a time, city or content panel as a child
 * fragment inside the filter container; a result arriving in onActivityResult closes the panel and
 * reloads using the strAdd, strTime and strContent strings. Pulling down reloads the first page,
 * pulling up appends more rows, and the search icon reloads with the typed name. Taps on courses
 * and banners open detail, series, news or web pages depending on each item's type.
 */
package com.bravodex.bairuischool.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravodex.bairuischool.Constant;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.activity.LoginActivity;
import com.bravodex.bairuischool.activity.MainHomeActivity;
import com.bravodex.bairuischool.activity.NewsActivity;
import com.bravodex.bairuischool.activity.gonggong.BannerActivity;
import com.bravodex.bairuischool.activity.gonggong.KechengDetailActivity;
import com.bravodex.bairuischool.activity.gonggong.XilieKechengListActivity;
import com.bravodex.bairuischool.adapter.KechengAdapter;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.imageindicator.AutoPlayManager;
import com.bravodex.bairuischool.imageindicator.ImageIndicatorView;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.core.ActionCallbackCountListener;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.AddrSlt;
import com.bravodex.model.ClassRoom;
import com.bravodex.model.ContentSlt;
import com.bravodex.model.Labels;
import com.bravodex.model.TimeSlt;
import com.bravodex.model.TopNews;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCourseFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {

    /**
     * Log tag string; nothing shown here reads it.
     */
    private String TAG = "CourseFragment";

    /**
     * Adapter built over courseList itself, so each load edits that list in place and then calls
     * notifyDataSetChanged rather than swapping in a new list.
     */
    private KechengAdapter courseAdapter;
    private PullToRefreshListView courseRecyclerView;
    /**
     * Banner pager whose pages match topNewsList one to one when the server returns banners.
     */
    private ImageIndicatorView indicate_view;
    private List<TopNews> topNewsList;
    //筛选lin
    private LinearLayout filter;
    private RelativeLayout rlImg;
    private RelativeLayout searchMonth;
    private RelativeLayout searchAddr;
    private RelativeLayout searchContent;
    private TextView mTime;
    private TextView mAdress;
    private TextView mContent;
    private EditText search_et;
    private ImageView search_iv;
    private ImageView smImg;
    private ImageView cyImg;
    private ImageView mlImg;
    /**
     * Background image that swaps to nodata_bg when a load leaves courseList empty and back to bg
     * otherwise.
     */
    private ImageView parent;

    /**
     * Child fragment manager, so the filter panels live inside this fragment's own layout and back
     * stack.
     */
    private FragmentManager fragmentManager;

    //筛选辅助参数
    private boolean sltTime;
    private boolean sltAddr;
    private boolean sltContent;

    //筛选最终参数

    private ArrayList<AddrSlt> city;
    private ArrayList<TimeSlt> time;
    private ArrayList<ContentSlt> content;

    /**
     * Rebuilt from scratch by every getAlreadySelects call, so a value stored through
     * setAlreadySelects lasts only until the next get.
     */
    private String alreadySelects = new String();

    /**
     * Joins the names of the selected items in the order time, city, content. Names within one
     * group are separated by "、", and non-empty groups are separated by three spaces. Example:
     * time holds A and B, city is empty, content holds C. The time loop gives "A、B", the city
     * block is skipped, and because time is non-empty the content block first adds the three
     * spaces and then "C", giving "A、B   C". All three lists empty gives "".
     */
    public String getAlreadySelects() {
        alreadySelects = "";
        if (time.size() != 0){
            for (int i = 0;i < time.size();i++){
                // The last item gets no trailing separator; every earlier item gets "、" appended.
                if (i == time.size()-1){
                    alreadySelects += time.get(i).getName();
                }else {
                    alreadySelects += (time.get(i).getName() + "、");
                }
            }
        }
        if (city.size() != 0){
            // The gap goes in only when a group was already written, so the string never begins
            // with spaces.
            if (time.size() != 0){
                alreadySelects += "   ";
            }
            for (int i = 0;i < city.size();i++){
                if (i == city.size()-1){
                    alreadySelects += city.get(i).getName();
                }else {
                    alreadySelects += (city.get(i).getName() + "、");
                }
            }
        }
        if (content.size() != 0){
            // Content is preceded by the gap if either earlier group wrote anything.
            if (city.size() != 0 || time.size() !=0){
                alreadySelects += "   ";
            }
            for (int i = 0;i < content.size();i++){
                if (i == content.size()-1){
                    alreadySelects += content.get(i).getName();
                }else {
                    alreadySelects += (content.get(i).getName() + "、");
                }
            }
        }
        return alreadySelects;
    }

    public void setAlreadySelects(String alreadySelects) {
        this.alreadySelects = alreadySelects;
    }

    /**
     * Clears the three request strings and the three selection lists in place. The next load
     * therefore sends empty city_ids, months and labelIds, and any reference to those lists
     * obtained through the getters sees them empty.
     */
    public void resetAllSelect(){
        strAdd = "";
        strTime = "";
        strContent = "";
        content.clear();
        city.clear();
        time.clear();
        alreadySelects = "";
    }

    /**
     * 0 means no panel attached, 1 the time panel, 2 the city panel, 3 the content panel. onClick
     * compares against it so that reopening the same panel reuses the existing fragment.
     */
    private int attachedPanel = 0;//判断开启的筛选
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container; the views inside are looked up later, in
        // onActivityCreated, through getView().
        View view = inflater.inflate(R.layout.fragment_my_course, container, false);
        return view;
    }
    /**
     * Backing list of the adapter; loads replace or extend it and then notify the adapter.
     */
    private List<ClassRoom> courseList;
    /**
     * Values sent as city_ids, months and labelIds by every filtered load; an empty string means
     * no filter for that field.
     */
    private String strTime = "",strAdd = "",strContent = "";

    public ArrayList<AddrSlt> getCity() {
        return city;
    }

    public void setCity(ArrayList<AddrSlt> city) {
        this.city = city;
    }

    public ArrayList<TimeSlt> getTime() {
        return time;
    }

    public void setTime(ArrayList<TimeSlt> time) {
        this.time = time;
    }

    public ArrayList<ContentSlt> getContent() {
        return content;
    }

    public void setContent(ArrayList<ContentSlt> content) {
        this.content = content;
    }

    /**
     * Binds the views, creates the selection lists, wires the banner and course tap handlers, and
     * then starts the first load. The adapter already wraps courseList before initData runs, so a
     * reply that arrives before setAdapter still fills the same list.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sltTime = false;
        sltAddr = false;
        sltContent = false;
        topNewsList = new ArrayList<>();
        fragmentManager = getChildFragmentManager();

        searchMonth = (RelativeLayout) getView().findViewById(R.id.line_search_month);
        searchAddr = (RelativeLayout) getView().findViewById(R.id.line_search_city);
        searchContent = (RelativeLayout) getView().findViewById(R.id.line_search_module);
        parent = (ImageView) getView().findViewById(R.id.parent);
        smImg = (ImageView) getView().findViewById(R.id.img_select_month);
        cyImg = (ImageView) getView().findViewById(R.id.img_select_city);
        mlImg = (ImageView) getView().findViewById(R.id.img_select_module);

        mTime = (TextView) getView().findViewById(R.id.txt_search_month);
        mAdress = (TextView) getView().findViewById(R.id.txt_search_city);
        mContent = (TextView) getView().findViewById(R.id.txt_search_module);

        search_et = (EditText) getView().findViewById(R.id.search_et);
        search_iv = (ImageView) getView().findViewById(R.id.search_iv);
        rlImg = (RelativeLayout)getView().findViewById(R.id.link_detail);

        searchMonth.setOnClickListener(this);
        searchAddr.setOnClickListener(this);
        searchContent.setOnClickListener(this);
        search_iv.setOnClickListener(this);

        city = new ArrayList<>();
        time = new ArrayList<>();
        content = new ArrayList<>();
        indicate_view = (ImageIndicatorView) getView().findViewById(R.id.indicate_view);
        // Banner taps index into topNewsList. The size check covers taps on the local banner
        // shown when the server has none, which leaves the list empty.
        indicate_view.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {
            @Override
            public void OnItemClick(View v, int position) {
                if (topNewsList != null && topNewsList.size() > position){
                    // Type 1 opens the course detail; type 2 opens the news page when status is 0
                    // and otherwise the banner's web URL; any other type does nothing.
                    if(topNewsList.get(position).getType() == 1) {
                        // Sends the same from, type and isFuture extras as a course-list tap on a
                        // type 0 item.
                        Intent intent = new Intent(getActivity(),KechengDetailActivity.class);
                        intent.putExtra("courseId", topNewsList.get(position).getId());
                        intent.putExtra("from", 3);
                        intent.putExtra("type", 1);
                        intent.putExtra("isFuture", 0);
                        startActivity(intent);
                    }
                    else if (topNewsList.get(position).getType() == 2){
                        if (topNewsList.get(position).getStatus() == 0) {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), NewsActivity.class);
                            intent.putExtra("course_id", topNewsList.get(position).getId());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), BannerActivity.class);
                            intent.putExtra("url", topNewsList.get(position).getBanner_url());
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        filter = (LinearLayout) getView().findViewById(R.id.filter);
        courseRecyclerView = (PullToRefreshListView) getView().findViewById(R.id.course_recycler);

        // Created empty so the list shows nothing until the first reply arrives.
        courseList = new ArrayList<>();
        courseAdapter = new KechengAdapter(getContext(),courseList);

        initData();

        courseRecyclerView.setAdapter(courseAdapter);
        initPullToRefresh(courseRecyclerView);
        // The position indexes courseList directly. A type 0 item opens the course detail, a type
        // 1 item opens the series list with its title, and other types are ignored.
        courseAdapter.setOnItemClickListener(new KechengAdapter.OnCourseViewItemClickListener(){

            @Override
            public void onItemClick(View view, int position) {
                    if (courseList.get(position).getType() == 0){
                        Intent intent = new Intent(getActivity(),KechengDetailActivity.class);
                        intent.putExtra("courseId", courseList.get(position).getId());
                        intent.putExtra("from", 3);
                        intent.putExtra("type", 1);
                        intent.putExtra("isFuture", 0);
                        startActivity(intent);
                    }else if(courseList.get(position).getType() == 1){
                        Intent intent = new Intent(getActivity(),XilieKechengListActivity.class);
                        intent.putExtra("courseId", courseList.get(position).getId());
                        intent.putExtra("title", courseList.get(position).getTitle());
                        startActivity(intent);
                    }
            }

        });
    }
    //开始加载数据的请求
    private void loadDate(String city,String time,String label) {
        Map<String, String> parms = new HashMap<>();
        parms.put("login_id", KApplication.getInstance().getUserInfo().getId());
        parms.put("city_ids", city);
        parms.put("months", time);
        parms.put("labelIds", label);
        parms.put("current_size", "");
        // The search box text goes in as name only when it is non-empty, so an empty box sends no
        // name key at all.
        String name = search_et.getText().toString();
        if (name != null && !name.equals("")){
            parms.put("name",name);
        }
        // Guava's TypeToken captures the generic ApiResponse<ClassRoom> type, which a plain class
        // literal cannot express, for the reply parser.
        Type type = new TypeToken<ApiResponse<ClassRoom>>(){}.getType();
        ((MainHomeActivity)getActivity()).appAction.callPostCountService("/get_course_by_filter", parms, Labels.class ,type, new ActionCallbackCountListener<List<ClassRoom>>() {
            @Override
            public void onSuccess(List<ClassRoom> data,int count) {
                // The pull indicator is reset one second later instead of at once, so it stays
                // visible for at least that long after the reply.
                courseRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        courseRecyclerView.onRefreshComplete();
                    }
                }, 1000);
                courseList.clear();
                courseList.addAll(data);
                courseAdapter.notifyDataSetChanged();
                if (courseList.size() == 0){
                    parent.setImageResource(R.drawable.nodata_bg);
                }else {
                    parent.setImageResource(R.drawable.bg);
                }
                // Each successful first-page load refreshes the banners as well, restarting their
                // auto-play.
                loadLocPic();
            }
            @Override
            public void onFailure(String errorEvent, String message) {
                // Error event "2000" opens the login screen; any other failure shows the server
                // message as a toast.
                if (errorEvent.equals("2000")){
                    Intent i = new Intent(getContext().getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                }else {
                    Toast.makeText(getContext().getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //加载更多数据请求
    private void requiredData(String city,String time,String label){
        Map<String, String> parms = new HashMap<>();
        parms.put("login_id", KApplication.getInstance().getUserInfo().getId());
        parms.put("city_ids", city);
        parms.put("months", time);
        parms.put("labelIds", label);
        parms.put("current_size", courseList.size()+"");
        String name = search_et.getText().toString();
        if (name != null && !name.equals("")){
            parms.put("name",name);
        }
        Type type = new TypeToken<ApiResponse<ClassRoom>>(){}.getType();
        ((MainHomeActivity)getActivity()).appAction.callPostCountService("/get_course_by_filter", parms, Labels.class ,type, new ActionCallbackCountListener<List<ClassRoom>>() {

            @Override
            public void onSuccess(List<ClassRoom> data,int count) {
                //当PullToRefreshBase完成刷新时调用来重置UI的方法。
                //（Calling this when data is loaded after a pull event.）
                courseRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        courseRecyclerView.onRefreshComplete();
                    }
                }, 1000);
                // A null or empty reply is treated as the end of the list: the user gets the
                // all-loaded toast and the indicator is reset at once, as well as by the delayed
                // call above.
                if (data != null && data.size() != 0){
                    for (ClassRoom c:data){
                        if (!courseList.contains(c)){
                            courseList.add(c);
                        }
                    }
                    // The background check mirrors loadDate, although after an append with new
                    // rows the list cannot be empty here.
                    if (courseList.size() == 0){
                        parent.setImageResource(R.drawable.nodata_bg);
                    }else {
                        parent.setImageResource(R.drawable.bg);
                    }
                    courseAdapter.notifyDataSetChanged();
                }else {
                    Toast.makeText(getContext().getApplicationContext(),"课程已加载完，无最新课程",Toast.LENGTH_SHORT).show();
                    courseRecyclerView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                if (errorEvent.equals("2000")){
                    Intent i = new Intent(getContext().getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                }else {
                    Toast.makeText(getContext().getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a CustomDialog showing the given text with a single confirm button that only
     * dismisses it.
     */
    private void DialogSend(String title) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessage(title);

        builder.setPositiveButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner's autoplay turns the old view's pages; it stops with the view, and the
        // banner load of a new view starts it again.
        if (autoBrocastManager != null)
            autoBrocastManager.stop();
    }

    /**
     * Auto-play driver for the current banner set; each banner reply stops it and replaces it.
     */
    private AutoPlayManager autoBrocastManager;

    //开始加载广告图
    private void loadLocPic(){
        Map<String, String> parms = new HashMap<>();
        parms.put("banner_site", "1");
        Type type = new TypeToken<ApiResponse<TopNews>>() {
        }.getType();
        ((MainHomeActivity) getActivity()).appAction.callPostService("/get_first_top_img", parms, TopNews.class, type, new ActionCallbackListener<List<TopNews>>() {
            @Override
            public void onSuccess(List<TopNews> data) {
                // A reply after the view is gone leaves the banner alone, since indicate_view
                // belongs to the destroyed view.
                if (getView() == null)
                    return;
                // Each reply stops the old auto-play and clears the old banners before showing its
                // own, so two loads in flight leave one timer running and each banner listed once.
                if (autoBrocastManager != null)
                    autoBrocastManager.stop();
                topNewsList.clear();
                if (data != null && data.size() != 0) {
                    List<String> urlList = new ArrayList<>();
                    for (TopNews news : data) {
                        topNewsList.add(news);
                        urlList.add(Constant.HOST + news.getBanner_img_url());
                    }
                    indicate_view.setupLayoutByImageUrl(urlList);
                } else {
                    indicate_view.setupLayoutByDrawable(new Integer[]{R.drawable.banner_pic});
                }
                indicate_view.setIndicateStyle(1);
                indicate_view.show();
                autoBrocastManager = new AutoPlayManager(indicate_view);
                autoBrocastManager.setBroadcastEnable(true);
                autoBrocastManager.setBroadcastTimeIntevel(3000, 3000);
                autoBrocastManager.loop();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // A reply after the fragment was detached shows nothing: getContext() is null
                // then.
                if (!isAdded()) {
                    return;
                }
                Utils.shortToastShow(getContext().getApplicationContext(), message);
            }
        });
    }

    /**
     * Mode BOTH enables both gestures: pulling down calls onPullDownToRefresh (a first-page
     * reload) and pulling up calls onPullUpToRefresh (an append). The first proxy sets the header
     * labels and the second sets the footer labels.
     */
    public void initPullToRefresh(PullToRefreshBase pullToRefresh){
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefresh.setOnRefreshListener(this);
        ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true, false);// 标签显示在ListView的上方
        startLabels.setPullLabel("下拉刷新");// 下拉刷新 正在下拉但还没有到刷新的状态
        startLabels.setRefreshingLabel("加载中");// 加载中 pull布局释放后 现在正在刷新
        startLabels.setReleaseLabel("释放更新");//释放刷新 下拉到可以进入刷新状态 释放后进入刷新状态
        ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false, true);// 标签显示在ListView的下方
        endLabels.setPullLabel("上拉刷新");
        endLabels.setRefreshingLabel("加载中");
        endLabels.setReleaseLabel("释放加载");
    }


    /**
     * Current months filter as sent in the months field.
     */
    public String getStrTime() {
        return strTime;
    }

    public void setStrTime(String strTime) {
        this.strTime = strTime;
    }

    /**
     * Current city filter as sent in the city_ids field.
     */
    public String getStrAdd() {
        return strAdd;
    }

    public void setStrAdd(String strAdd) {
        this.strAdd = strAdd;
    }

    /**
     * Current label filter as sent in the labelIds field.
     */
    public String getStrContent() {
        return strContent;
    }

    public void setStrContent(String strContent) {
        this.strContent = strContent;
    }

    /**
     * Appends the next rows using the current filters and search text.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        requiredData(strAdd,strTime,strContent);
    }

    /**
     * Reloads from the first row using the current filters and search text.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadDate(strAdd,strTime,strContent);
    }

    /**
     * A transaction is begun on every tap but committed only when a new panel is attached; taps
     * that only toggle visibility leave it uncommitted. Each header bar follows the same pattern:
     * on its first tap it marks itself open and the other two closed, shows the filter container,
     * highlights its own arrow and text, and attaches its panel. A second tap hides the container
     * and resets every arrow and color.
     */
    @Override
    public void onClick(View v) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            // The search icon reloads from the first row, so the typed name and the current
            // filters replace the list rather than extend it.
            case R.id.search_iv:
                loadDate(strAdd,strTime,strContent);
                break;
            case R.id.line_search_month:
                if (!sltTime) {
                    sltTime = true;
                    sltAddr = false;
                    sltContent = false;
                    filter.setVisibility(View.VISIBLE);
                    cyImg.setImageResource(R.drawable.zhank_b);
                    mlImg.setImageResource(R.drawable.zhank_b);
                    smImg.setImageResource(R.drawable.zhank_a);
                    mTime.setTextColor(getResources().getColor(R.color.color_green));
                    mContent.setTextColor(getResources().getColor(R.color.color_black));
                    mAdress.setTextColor(getResources().getColor(R.color.color_black));
                    // The panel is recreated only if a different one is attached. After a result,
                    // attachedPanel is 0, so the next tap always builds a fresh panel.
                    if (attachedPanel != 1) {
                        TimeSelectFragment timeS = new TimeSelectFragment();
                        timeS.setTargetFragment(this, 0);
                        fragmentTransaction.replace(R.id.filter, timeS);
                        // Each panel switch is pushed onto the child back stack.
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        fragmentTransaction.commit();
                        attachedPanel = 1;
                    }
                } else {
                    filter.setVisibility(View.GONE);
                    sltTime = false;
                    smImg.setImageResource(R.drawable.zhank_b);
                    cyImg.setImageResource(R.drawable.zhank_b);
                    mlImg.setImageResource(R.drawable.zhank_b);
                    mTime.setTextColor(getResources().getColor(R.color.color_black));
                    mContent.setTextColor(getResources().getColor(R.color.color_black));
                    mAdress.setTextColor(getResources().getColor(R.color.color_black));
                }
                break;
            // Same toggle as the time bar, for the city panel, which is tracked as attachedPanel
            // 2.
            case R.id.line_search_city:
                if (!sltAddr) {
                    sltAddr = true;
                    sltTime = false;
                    sltContent = false;
                    filter.setVisibility(View.VISIBLE);
                    smImg.setImageResource(R.drawable.zhank_b);
                    mlImg.setImageResource(R.drawable.zhank_b);
                    cyImg.setImageResource(R.drawable.zhank_a);
                    mTime.setTextColor(getResources().getColor(R.color.color_black));
                    mContent.setTextColor(getResources().getColor(R.color.color_black));
                    mAdress.setTextColor(getResources().getColor(R.color.color_green));
                    if (attachedPanel != 2) {
                        AddrSelectFragment addrS = new AddrSelectFragment();
                        addrS.setTargetFragment(this, 0);
                        fragmentTransaction.replace(R.id.filter, addrS);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        fragmentTransaction.commit();
                        attachedPanel = 2;
                    }
                } else {
                    filter.setVisibility(View.GONE);
                    sltAddr = false;
                    smImg.setImageResource(R.drawable.zhank_b);
                    cyImg.setImageResource(R.drawable.zhank_b);
                    mlImg.setImageResource(R.drawable.zhank_b);
                    mTime.setTextColor(getResources().getColor(R.color.color_black));
                    mContent.setTextColor(getResources().getColor(R.color.color_black));
                    mAdress.setTextColor(getResources().getColor(R.color.color_black));
                }
                break;
            // Same toggle as the time bar, for the content panel, which is tracked as
            // attachedPanel 3.
            case R.id.line_search_module:
                if (!sltContent) {
                    sltContent = true;
                    sltTime = false;
                    sltAddr = false;
                    filter.setVisibility(View.VISIBLE);
                    smImg.setImageResource(R.drawable.zhank_b);
                    cyImg.setImageResource(R.drawable.zhank_b);
                    mlImg.setImageResource(R.drawable.zhank_a);
                    mTime.setTextColor(getResources().getColor(R.color.color_black));
                    mContent.setTextColor(getResources().getColor(R.color.color_green));
                    mAdress.setTextColor(getResources().getColor(R.color.color_black));
                    if (attachedPanel != 3) {
                        ContentSelectFragment contentS = new ContentSelectFragment();
                        contentS.setTargetFragment(this, 0);
                        fragmentTransaction.replace(R.id.filter, contentS);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        fragmentTransaction.commit();
                        attachedPanel = 3;
                    }
                } else {
                    filter.setVisibility(View.GONE);
                    sltContent = false;
                    smImg.setImageResource(R.drawable.zhank_b);
                    cyImg.setImageResource(R.drawable.zhank_b);
                    mlImg.setImageResource(R.drawable.zhank_b);
                    mTime.setTextColor(getResources().getColor(R.color.color_black));
                    mContent.setTextColor(getResources().getColor(R.color.color_black));
                    mAdress.setTextColor(getResources().getColor(R.color.color_black));
                }
                break;
            default:
                break;
        }
    }
    /**
     * Any result closes the open panel and resets the three bars to their unselected look;
     * requestCode is not consulted. Result codes 1, 2 and 3 also clear attachedPanel and reload
     * from the first row with the current filter strings. Any other code only closes the panel,
     * and the attached fragment is reused on the next tap of the same bar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sltTime = false;
        sltAddr = false;
        sltContent = false;
        filter.setVisibility(View.GONE);
        smImg.setImageResource(R.drawable.zhank_b);
        cyImg.setImageResource(R.drawable.zhank_b);
        mlImg.setImageResource(R.drawable.zhank_b);
        mTime.setTextColor(getResources().getColor(R.color.color_black));
        mContent.setTextColor(getResources().getColor(R.color.color_black));
        mAdress.setTextColor(getResources().getColor(R.color.color_black));

        if (resultCode == 1) {
            loadDate(strAdd,strTime,strContent);
            attachedPanel = 0;
        } else if (resultCode == 2) {
            attachedPanel = 0;
            loadDate(strAdd,strTime,strContent);
        }
        else if (resultCode == 3) {
            attachedPanel = 0;
            loadDate(strAdd,strTime,strContent);
        }
    }

    /**
     * Unfiltered first load run from onActivityCreated: every filter is empty and no name is sent.
     * On success it behaves like loadDate without resetting the pull indicator, and it chains to
     * the banner load. On failure it toasts the message for every error event, including "2000".
     */
    private void initData() {
        Map<String, String> parms = new HashMap<>();
        parms.put("login_id", KApplication.getInstance().getUserInfo().getId());
        parms.put("city_ids", "");
        parms.put("months", "");
        parms.put("labelIds", "");
        parms.put("current_size", "");
        Type type = new TypeToken<ApiResponse<ClassRoom>>(){}.getType();
        ((MainHomeActivity)getActivity()).appAction.callPostCountService("/get_course_by_filter", parms, Labels.class ,type, new ActionCallbackCountListener<List<ClassRoom>>() {
            @Override
            public void onSuccess(List<ClassRoom> data,int count) {
                courseList.clear();
                courseList.addAll(data);
                courseAdapter.notifyDataSetChanged();
                if (courseList.size() == 0){
                    parent.setImageResource(R.drawable.nodata_bg);
                }else {
                    parent.setImageResource(R.drawable.bg);
                }
                loadLocPic();
            }
            @Override
            public void onFailure(String errorEvent, String message) {
                Toast.makeText(getContext().getApplicationContext(),message,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
