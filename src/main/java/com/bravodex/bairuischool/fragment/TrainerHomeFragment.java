/*
 * Shows a trainer's home screen with a pager of membership cards and a pull-to-refresh list of
 * classroom courses that is filtered by a three-way radio tab. onActivityCreated wires the views,
 * loads the initial course tab and requests the cards. The shared fields type and current_size
 * carry the selected tab flag and the paging offset between the tab handler, the two refresh
 * callbacks and the two course loaders. loadClassRoom replaces the whole list for a tab, while
 * FirstClassRoom fetches a page for the current type and appends it to courseList. Both loaders
 * post to the same endpoint through the host MainHomeActivity, so this fragment must be attached
 * to that activity.
 */
package com.bravodex.bairuischool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.bravodex.bairuischool.activity.CourseManagerActivity;
import com.bravodex.bairuischool.activity.CourseManagerRefundActivity;
import com.bravodex.bairuischool.activity.MainHomeActivity;
import com.bravodex.bairuischool.adapter.TrainerCourseAdapter;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.bairuischool.views.MyVpAdater;
import com.bravodex.core.ActionCallbackCountListener;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.Card;
import com.bravodex.model.TrainCourse;
import com.bravodex.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainerHomeFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2, RadioGroup.OnCheckedChangeListener {

    private ImageView parent;
    private RadioGroup rgp;
    /**
     * Despite its name this is a PullToRefreshListView; it is both the course list and the source
     * of the pull-up and pull-down callbacks.
     */
    private PullToRefreshListView courseRecyclerView;
    /**
     * Backing list handed to courseAdapter, so it is mutated in place and never reassigned after
     * setup; every change must be followed by notifyDataSetChanged.
     */
    private List<TrainCourse> courseList;
    private TrainerCourseAdapter courseAdapter;
    /**
     * Course flag sent to the server and used by item clicks: 0, 1 or 2 as set by the three radio
     * buttons, where 2 opens the refund screen.
     */
    private int type = 1;
    /**
     * Offset sent as current_size, equal to the number of courses already shown; the paging
     * response is appended only if the list still has this many items.
     */
    private int current_size = 0;
    private UserInfo userInfo;

    private MyVpAdater adater;
    private LinearLayout mGallery;
    /**
     * Card pages shared with the pager adapter; getCards refills it and then notifies the adapter.
     */
    private List<View> vList;
    private LayoutInflater mInflater;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_trainer, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rgp = getView().findViewById(R.id.fragment_trainer_radio);
        rgp.setOnCheckedChangeListener(this);
        userInfo = KApplication.getInstance().getUserInfo();
        courseRecyclerView = getView().findViewById(R.id.course_recycler);
        parent = getView().findViewById(R.id.parent);

        courseList = new ArrayList<>();
        courseAdapter = new TrainerCourseAdapter(getContext(), courseList);
        // The first load uses flag 1, the tab the layout checks at start, and the type field
        // starts at 1 too, so pull-to-refresh and item clicks work with the flag that was loaded.
        loadClassRoom(1);

        courseRecyclerView.setAdapter(courseAdapter);
        initPullToRefresh(courseRecyclerView);
        courseAdapter.setOnItemClickListener(new TrainerCourseAdapter.OnCourseViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // Flag 2 routes to the refund screen and flags 0 and 1 to the ordinary manager;
                // both get the same extras, e.g. times 09:00 and 17:00 become "09:00 - 17:00".
                if (type == 2){
                    intent.setClass(getContext(), CourseManagerRefundActivity.class);
                    intent.putExtra("course", courseList.get(position).getId());
                    intent.putExtra("title", courseList.get(position).getTitle());
                    intent.putExtra("time", courseList.get(position).getFrom_time() + " - " + courseList.get(position).getTo_time());
                    intent.putExtra("city", courseList.get(position).getAddress());
                    intent.putExtra("teacher", courseList.get(position).getTeacher());
                    startActivity(intent);
                }else {
                    intent.setClass(getContext(), CourseManagerActivity.class);
                    intent.putExtra("course", courseList.get(position).getId());
                    intent.putExtra("title", courseList.get(position).getTitle());
                    intent.putExtra("time", courseList.get(position).getFrom_time() + " - " + courseList.get(position).getTo_time());
                    intent.putExtra("city", courseList.get(position).getAddress());
                    intent.putExtra("teacher", courseList.get(position).getTeacher());
                    startActivity(intent);
                }
            }
        });


        ViewPager cardPager = (ViewPager) getView().findViewById(R.id.viewpager);
        // Margin is in pixels between pages; keeping 3 pages on each side alive avoids re-creating
        // the inflated card views while swiping.
        cardPager.setPageMargin(40);
        cardPager.setOffscreenPageLimit(3);
        vList = new ArrayList<>();
        adater = new MyVpAdater(
                getContext(),
                vList);
        cardPager.setAdapter(adater);
        mInflater = LayoutInflater.from(getContext());
        getCards();
        Utils.closeDialog();
    }


    /**
     * Clears the card pages, requests the user's cards, and on success inflates one view per card
     * into vList before notifying the pager adapter. On failure only the dialog is closed and the
     * server message is toasted.
     */
    private void getCards() {
        vList.clear();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userInfo.getId() + "");
        params.put("token", userInfo.getToken() + "");
        Utils.showProgressDialog(getContext());
        ((MainHomeActivity) getContext()).appAction.callPostService("/get_user_interest", params, Card.class, new TypeToken<ApiResponse<Card>>() {
        }.getType(), new ActionCallbackListener<List<Card>>() {
            @Override
            public void onSuccess(List<Card> data) {
                for (Card card : data) {
                    View cardView = null;
                    // A switch on a null String throws NullPointerException, so a missing name is
                    // mapped to the empty string, which falls to default and gets the custom card
                    // layout; the two named cases pick the silver and gold layouts.
                    switch (card.getCard_name() == null ? "" : card.getCard_name()) {
                        default:
                            cardView = mInflater.inflate(R.layout.viewcustomcard, mGallery, false);
                            break;
                        case "银卡":
                            cardView = mInflater.inflate(R.layout.viewsilvercard, mGallery, false);
                            break;
                        case "金卡":
                            cardView = mInflater.inflate(R.layout.viewgoldcard, mGallery, false);
                            break;
                    }
                    TextView cd_name = (TextView) cardView.findViewById(R.id.card_name);
                    cd_name.setText(card.getCard_name() == null ? "" : card.getCard_name());
                    TextView day = (TextView) cardView.findViewById(R.id.line_1);
                    day.setText(card.getDay_num() + "天内训");
                    TextView person = (TextView) cardView.findViewById(R.id.line_2);
                    person.setText(card.getPerson_time() + "人次公开课");
                    TextView rb = (TextView) cardView.findViewById(R.id.line_3);
                    // Balance is formatted with Utils.fmoney before being placed between the fixed
                    // label and unit texts.
                    rb.setText("余额:" + Utils.fmoney(card.getRb_num()) + "元");
                    TextView rq = (TextView) cardView.findViewById(R.id.line_4);
                    // The validity line is set only when both dates are present; otherwise line_4
                    // keeps whatever text the layout gives it.
                    if (card.getDate_from() != null && card.getDate_to() != null)
                        rq.setText("有效期:" + card.getDate_from() + "至" + card.getDate_to());
                    vList.add(cardView);
                }
                Utils.closeDialog();
                adater.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                Utils.closeDialog();
                Utils.shortToastShow(getContext().getApplicationContext(), message);
            }
        });
    }

    /**
     * Mode BOTH enables pull-down and pull-up, and this fragment receives both callbacks.
     * getLoadingLayoutProxy(true, false) targets only the header used by pull-down, and (false,
     * true) only the footer used by pull-up, so each gets its own labels.
     */
    public void initPullToRefresh(PullToRefreshBase pullToRefresh) {
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefresh.setOnRefreshListener(this);
        ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("加载中");// 刷新时
        startLabels.setReleaseLabel("释放更新");// 下拉达到一定距离时，显示的提示
        ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("加载中");// 刷新时
        endLabels.setReleaseLabel("释放加载");// 上拉达到一定距离时，显示的提示
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The offset becomes the current item count, e.g. 20 shown courses request the page
        // starting at 20 and later allow the append check to pass while the list still has 20.
        current_size = courseList.size();
        FirstClassRoom();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The list is emptied and the adapter notified before the request, so the first page for
        // the current type is appended to an empty list because size 0 equals current_size 0.
        courseList.clear();
        courseAdapter.notifyDataSetChanged();
        current_size = 0;
        FirstClassRoom();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Each tab sets the flag and reloads from offset 0; ids other than the three tabs leave
        // the state untouched.
        switch (checkedId) {
            case R.id.fragment_trainer_progress:
                type = 0;
                current_size = 0;
                loadClassRoom(type);
                break;
            case R.id.fragment_trainer_waited:
                type = 1;
                current_size = 0;
                loadClassRoom(type);
                break;
            case R.id.fragment_trainer_end:
                type = 2;
                current_size = 0;
                loadClassRoom(type);
                break;
            default:
                break;
        }
    }

    /**
     * Loads the first page of the given flag and replaces the whole list with it, also ending any
     * refresh animation. The offset is forced to 0 here, so callers need not reset it.
     */
    private void loadClassRoom(int check) {
        current_size = 0;
        UserInfo userInfo = KApplication.getInstance().getUserInfo();

        Map<String, String> params = new HashMap<>();
        params.put("user_id", userInfo.getId());
        params.put("token", userInfo.getToken());
        params.put("flag", check + "");
        params.put("current_size", current_size + "");
        ((MainHomeActivity) getActivity()).appAction.callPostCountService("/get_hrd_classroom", params, TrainCourse.class, new TypeToken<ApiResponse<TrainCourse>>() {
        }.getType(), new ActionCallbackCountListener<List<TrainCourse>>() {
            @Override
            public void onSuccess(List<TrainCourse> data, int count) {
                courseList.clear();
                courseList.addAll(data);
                // The background image doubles as the empty state: nodata_bg when no course came
                // back, bg otherwise.
                if (courseList.size() == 0) {
                    parent.setImageResource(R.drawable.nodata_bg);
                } else {
                    parent.setImageResource(R.drawable.bg);
                }
                courseAdapter.notifyDataSetChanged();
                courseRecyclerView.onRefreshComplete();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                Utils.shortToastShow(getActivity(), message);
            }
        });
    }

    /**
     * Fetches a page for the current type starting at current_size and appends it. Both callbacks
     * end the refresh animation so the header or footer does not stay in its loading state.
     */
    private void FirstClassRoom() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();

        Map<String, String> params = new HashMap<>();
        params.put("user_id", userInfo.getId());
        params.put("token", userInfo.getToken());
        params.put("flag", type + "");
        params.put("current_size", current_size + "");
        ((MainHomeActivity) getActivity()).appAction.callPostCountService("/get_hrd_classroom", params, TrainCourse.class, new TypeToken<ApiResponse<TrainCourse>>() {
        }.getType(), new ActionCallbackCountListener<List<TrainCourse>>() {
            @Override
            public void onSuccess(List<TrainCourse> data, int count) {
                courseRecyclerView.onRefreshComplete();
                // Guards against stale pages: if a tab switch or another reload changed the list
                // while this request was pending, e.g. the list now holds 15 items and
                // current_size was reset to 0, the size no longer matches and the page is dropped.
                if (courseList.size() == current_size) {
                    courseList.addAll(data);
                }
                courseAdapter.notifyDataSetChanged();
                if (courseList.size() == 0) {
                    parent.setImageResource(R.drawable.nodata_bg);
                } else {
                    parent.setImageResource(R.drawable.bg);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                courseRecyclerView.onRefreshComplete();
                Utils.shortToastShow(getContext().getApplicationContext(), message);
            }
        });
    }

}
