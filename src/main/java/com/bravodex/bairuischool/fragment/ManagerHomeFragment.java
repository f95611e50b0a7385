/*
 * Drives a manager's home screen, which shows up to three of the day's notices and a course list
 * that is filtered by a radio tab and paged through pull-to-refresh. Both lists come from POST
 * calls made through the host MainHomeActivity's appAction with the logged-in user's id and token,
 * so the fragment only works when attached to that activity. The first load and each tab change go
 * through FirstClassRoom, which replaces the list. Pulls go through addClassRoom, which sends
 * current_size as the server offset. The shared courseList feeds CourseAdapter, and the parent
 * image switches to an empty-state picture whenever a load leaves the list empty.
 */
package com.bravodex.bairuischool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.activity.CourseMngActivity;
import com.bravodex.bairuischool.activity.MainHomeActivity;
import com.bravodex.bairuischool.adapter.CourseAdapter;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.core.ActionCallbackCountListener;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.Course;
import com.bravodex.model.NoticeLst;
import com.bravodex.model.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerHomeFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2, RadioGroup.OnCheckedChangeListener,View.OnClickListener {
    private RadioGroup rgp;
    private PullToRefreshListView courseRecyclerView;
    private List<Course> courseList;
    private CourseAdapter courseAdapter;
    /**
     * Read by addClassRoom for paging and changed only by onCheckedChanged, so pulls always page
     * the tab last chosen.
     */
    private int type = 1; //1:代表待开班，0：代表进行中，2：代表已结束
    //当前请求数据尺寸
    private int current_size = 0;
    /**
     * Set on each item click only to carry the course id as a string to CourseMngActivity.
     */
    private String classId;
    private TextView mNew1;
    private TextView mNew2;
    private TextView mNew3;
    /**
     * Holds the last non-empty notice reply; only its first three entries ever reach the labels.
     */
    private List<NoticeLst> mNoticeLsts;
    private LinearLayout mRefresh;
    private LinearLayout mTodayCommit;
    /**
     * Background image swapped between the normal and no-data pictures after each course load.
     */
    private ImageView parent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_manager, container, false);
        mRefresh = (LinearLayout)view.findViewById(R.id.home_manager_refresh);
        parent = (ImageView)view.findViewById(R.id.parent);
        mNew1 = (TextView)view.findViewById(R.id.manager_text1);
        mNew2 = (TextView)view.findViewById(R.id.manager_text2);
        mNew3 = (TextView)view.findViewById(R.id.manager_text3);
        // Must exist before TodayCourse runs, because that call's success callback clears and
        // refills it.
        mNoticeLsts = new ArrayList<>();
        //初始化当日通知
        TodayCourse();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rgp = (RadioGroup) getView().findViewById(R.id.fragment_manager_radio);
        rgp.setOnCheckedChangeListener(this);
        courseRecyclerView = (PullToRefreshListView) getView().findViewById(R.id.course_recycler);
        courseList = new ArrayList<>();
        // Loads the default tab (1) from offset 0. The adapter below wraps this same courseList
        // object, so the callback's clear and addAll show up through it.
        FirstClassRoom(1);
        courseAdapter = new CourseAdapter(getContext(),courseList);
        courseRecyclerView.setAdapter(courseAdapter);
        initPullToRefresh(courseRecyclerView);

        courseAdapter.setOnItemClickListener(new CourseAdapter.OnCourseViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // Concatenating with an empty string turns the id into a String, so the
                // "course_id" extra is put as a String.
                classId ="" +  courseList.get(position).getCourse_id();
                intent.setClass(getContext(),CourseMngActivity.class);
                intent.putExtra("course_id",classId);
                intent.putExtra("title", courseList.get(position).getTitle());
                startActivity(intent);
            }
        });
        mRefresh.setOnClickListener(this);
    }

    public void initPullToRefresh(PullToRefreshBase pullToRefresh) {
        // BOTH enables the header (pull down reloads from offset 0) and the footer (pull up
        // fetches the next page).
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefresh.setOnRefreshListener(this);
        // The (true, false) proxy reaches only the header labels, and the (false, true) proxy
        // below reaches only the footer labels.
        ILoadingLayout startLabel = pullToRefresh.getLoadingLayoutProxy(true, false);
        startLabel.setPullLabel("下拉刷新");
        startLabel.setRefreshingLabel("加载中");
        startLabel.setReleaseLabel("释放更新");
        ILoadingLayout endLabel = pullToRefresh.getLoadingLayoutProxy(false, true);
        endLabel.setPullLabel("上拉刷新");
        endLabel.setRefreshingLabel("加载中");
        endLabel.setReleaseLabel("释放加载");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The offset for the next page is the count already shown; with 20 courses loaded, the
        // request asks for courses from 20 on.
        current_size = courseList.size();
        addClassRoom();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing first sets the list size to 0, matching the offset of 0. The size check in
        // addClassRoom's callback then passes and the fresh page is appended to an empty list.
        courseList.clear();
        courseAdapter.notifyDataSetChanged();
        current_size = 0;
        addClassRoom();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Each tab sets type before reloading so later pulls page the same tab; an unmatched id
        // changes nothing.
        switch (checkedId) {
            case R.id.fragment_manager_progress:
                type = 0;
                FirstClassRoom(type);
                break;
            case R.id.fragment_manager_waited:
                type = 1;
                FirstClassRoom(type);
                break;
            case R.id.fragment_manager_end:
                type = 2;
                FirstClassRoom(type);
                break;
        }
    }

    /**
     * 首次进入加载
     */
    private void FirstClassRoom(int check) {
        // Resetting the offset makes a tab switch start at the first page, whatever the list held
        // before.
        current_size = 0;
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String,String> params = new HashMap<>();
        params.put("user_id",userInfo.getId());
        params.put("token",userInfo.getToken());
        params.put("type",""+ check);
        params.put("current_size",""+ current_size);
        ((MainHomeActivity)getActivity()).appAction.callPostCountService("/authority_course",params, Course.class, new TypeToken<ApiResponse<Course>>() {}.getType(), new ActionCallbackCountListener<List<Course>>() {
            @Override
            public void onSuccess(List<Course> data, int count) {
                // Replaces rather than appends, so after this reply the list holds only this
                // reply's courses.
                courseList.clear();
                courseList.addAll(data);
                courseAdapter.notifyDataSetChanged();
                //判断是否有数据
                if (courseList.size() == 0) {
                    parent.setImageResource(R.drawable.nodata_bg);
                }else {
                    parent.setImageResource(R.drawable.bg);
                }
                //加载完成
                courseRecyclerView.onRefreshComplete();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                //加载完成
                courseRecyclerView.onRefreshComplete();
                Utils.shortToastShow(getContext().getApplicationContext(), message);
            }
        });
    }

    /**
     * 分页加载
     */
    private void addClassRoom() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String,String> params = new HashMap<>();
        params.put("user_id",userInfo.getId());
        params.put("token",userInfo.getToken());
        params.put("type",""+ type);
        params.put("current_size",""+ current_size);
        ((MainHomeActivity)getActivity()).appAction.callPostCountService("/authority_course",params, Course.class, new TypeToken<ApiResponse<Course>>() {}.getType(), new ActionCallbackCountListener<List<Course>>() {
            // The page is appended only if the list still has the size recorded as the offset when
            // the request went out. If a pull-down or tab switch changed the list meanwhile (say
            // 20 shown, then cleared to 0), the reply is dropped instead of landing at the wrong
            // position, though the adapter is still notified.
            @Override
            public void onSuccess(List<Course> data, int count) {
                    //加载完成
                    courseRecyclerView.onRefreshComplete();
                    //判断是下拉刷新还是上拉加载
                    if (courseList.size() == current_size) {
                        courseList.addAll(data);
                    }
                    courseAdapter.notifyDataSetChanged();
                    // The empty-state picture depends on the whole list, so an empty later page
                    // keeps the normal background while earlier courses remain.
                    if (courseList.size() == 0) {
                        parent.setImageResource(R.drawable.nodata_bg);
                    }else {
                        parent.setImageResource(R.drawable.bg);
                    }

            }

            // On failure the list is left as it was; only the refresh spinner stops and the server
            // message is toasted.
            @Override
            public void onFailure(String errorEvent, String message) {
                //加载完成
                courseRecyclerView.onRefreshComplete();
                Utils.shortToastShow(getContext().getApplicationContext(), message);
            }
        });
    }

    /**
     * 初始化当日通知
     */
    private void TodayCourse(){
        // Runs from onCreateView, before the radio group, list and refresh button are wired in
        // onActivityCreated.
        final UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String,String> parms = new HashMap<>();
        Type type = new TypeToken<ApiResponse<NoticeLst>>() {}.getType();
        parms.put("user_id",userInfo.getId());
        parms.put("token", userInfo.getToken());
        ((MainHomeActivity)getActivity()).appAction.callPostService("/get_daily_notify", parms, NoticeLst.class, type, new ActionCallbackListener<List<NoticeLst>>() {
            @Override
            public void onSuccess(List<NoticeLst> data) {
                // A null or empty reply leaves both the labels and mNoticeLsts unchanged.
                if (data != null && data.size() != 0) {
                    mNoticeLsts.clear();
                    mNoticeLsts.addAll(data);
                    for (int i = 0; i < mNoticeLsts.size(); i++) {
                        // Stops after index 2, so at most three notices are shown; with fewer
                        // notices, the remaining labels keep their earlier text.
                        if (i > 2) {
                            break;
                        }
                        if (i == 0) {
                            // Keeps what follows the first space of the time; for example, "day
                            // 09:15" becomes "09:15". With no space, indexOf returns -1 and
                            // substring(0) keeps the whole string.
                            int spaceIndex = data.get(0).getTime().indexOf(" ");
                            String time = data.get(0).getTime().substring(spaceIndex+1);
                            mNew1.setText(time + " "+ data.get(0).getContent());
                        }
                        if (i == 1) {
                            int spaceIndex = data.get(1).getTime().indexOf(" ");
                            String time = data.get(1).getTime().substring(spaceIndex+1);
                            mNew2.setText(time + " "+ data.get(1).getContent());
                        }
                        if (i == 2) {
                            int spaceIndex = data.get(2).getTime().indexOf(" ");
                            String time = data.get(2).getTime().substring(spaceIndex+1);
                            mNew3.setText(time + " "+ data.get(2).getContent());
                        }
                    }

                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // The toast here uses the activity as its context, while ReTodayCourse uses
                // getContext().
                Utils.shortToastShow(getActivity(), message);
            }
        });
    }

    /**
     * Sends the same request as TodayCourse, but it is triggered by the refresh button and shows a
     * progress dialog while waiting.
     */
    private void ReTodayCourse(){
        Utils.showProgressDialog(getContext());
        final UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String,String> parms = new HashMap<>();
        Type type = new TypeToken<ApiResponse<NoticeLst>>() {}.getType();
        parms.put("user_id",userInfo.getId());
        parms.put("token", userInfo.getToken());
        ((MainHomeActivity)getActivity()).appAction.callPostService("/get_daily_notify", parms, NoticeLst.class, type, new ActionCallbackListener<List<NoticeLst>>() {
            @Override
            public void onSuccess(final List<NoticeLst> data) {
                // The no-argument Handler binds to the looper of the thread running onSuccess. The
                // notice labels are filled 2000 ms after the reply arrives, using the same
                // three-label rules as TodayCourse.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null && data.size() != 0) {
                            mNoticeLsts.clear();
                            mNoticeLsts.addAll(data);
                            for (int i = 0; i < mNoticeLsts.size(); i++) {
                                if (i > 2) {
                                    break;
                                }
                                if (i == 0) {
                                    int spaceIndex = data.get(0).getTime().indexOf(" ");
                                    String time = data.get(0).getTime().substring(spaceIndex+1);
                                    mNew1.setText(time + " "+ data.get(0).getContent());
                                }
                                if (i == 1) {
                                    int spaceIndex = data.get(1).getTime().indexOf(" ");
                                    String time = data.get(1).getTime().substring(spaceIndex+1);
                                    mNew2.setText(time + " "+ data.get(1).getContent());
                                }
                                if (i == 2) {
                                    int spaceIndex = data.get(2).getTime().indexOf(" ");
                                    String time = data.get(2).getTime().substring(spaceIndex+1);
                                    mNew3.setText(time + " "+ data.get(2).getContent());
                                }
                            }
                        }
                    }
                },2000);
                // The dialog closes right after the delayed update is scheduled, so the labels
                // change about two seconds after it disappears.
                Utils.closeDialog();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                Utils.shortToastShow(getContext(), message);
                // The dialog is also closed on failure, so both callback paths dismiss it after
                // the toast.
                Utils.closeDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the refresh view is handled here; clicks from any other view do nothing.
        switch (v.getId()) {
            //刷新当日通知
            case R.id.home_manager_refresh:
            ReTodayCourse();
            break;
        }
    }
}
