/*
 * Runs a course-list screen made of a banner carousel, a search box and three filter tabs (month,
 * city, module) above a pager that cannot be swiped. Page 0 is the course list held in
 * timeFragment, and pages 1 to 3 are the panels that the month, city and module tabs open. The
 * chosen filter items live in the city, time and content lists, and the filter values live in
 * strTime, strAdd and strContent. Public getters and setters let other code read and change both.
 * Every reload path passes those three strings to timeFragment. onViewCreated must run before any
 * other method here, because it binds the views and calls initData, which builds the lists, the
 * pages and the banner load.
 */
package com.bravodex.bairuischool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.bravodex.bairuischool.Constant;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.activity.MainHomeActivity;
import com.bravodex.bairuischool.activity.NewsActivity;
import com.bravodex.bairuischool.activity.gonggong.BannerActivity;
import com.bravodex.bairuischool.activity.gonggong.KechengDetailActivity;
import com.bravodex.bairuischool.imageindicator.AutoPlayManager;
import com.bravodex.bairuischool.imageindicator.ImageIndicatorView;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.bairuischool.views.NoScrollViewPager;
import com.bravodex.bairuischool.views.StickyNavLayout;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.AddrSlt;
import com.bravodex.model.ContentSlt;
import com.bravodex.model.TimeSlt;
import com.bravodex.model.TopNews;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewCourseFragment extends Fragment implements View.OnClickListener {
    // 定义ViewPager组件
    private NoScrollViewPager mViewPager;
    /**
     * link_detail gets no click listener; its measured height sets how far the sticky layout
     * scrolls when a filter tab opens, and it feeds the threshold in checkLocation.
     */
    private RelativeLayout line_search_month, line_search_city, line_search_module, link_detail;
    // FragmentPagerAdapter的adapter对象
    private FragmentPagerAdapter mAdapter;
    // fragment的集合
    private List<Fragment> fragmentList = new ArrayList<>();

    private StickyNavLayout snl_layout;
    /**
     * The three selection lists are created in initData, so they are null until onViewCreated has
     * run; getAlreadySelects and resetAllSelect need them non-null.
     */
    private ArrayList<AddrSlt> city;
    private ArrayList<TimeSlt> time;
    private ArrayList<ContentSlt> content;
    /**
     * Rebuilt from empty on every getAlreadySelects call, so the value it holds is only the result
     * of the last call.
     */
    private String alreadySelects = "";
    private AddrSelectFragment addrSelectFragment;
    private TimeSelectFragment timeSelectFragment;
    private TextView search_iv;
    private EditText search_et;
    private ImageView search_cancel;
    private ContentSelectFragment contentSelectFragment;
    /**
     * Page 0 of the pager. instantiateItem replaces it with the instance the pager really shows,
     * so every reload reaches the visible list.
     */
    private TimeFragment timeFragment;

    /**
     * Empty by default and after resetAllSelect; they are passed unchanged to every timeFragment
     * load.
     */
    private String strTime = "", strAdd = "", strContent = "";

    private ImageView smImg, cyImg, mlImg;
    private TextView mTime, mAdress, mContent;
    /**
     * Only a click on its own tab flips each of these three flags. Opening another tab, or calling
     * timeCheck, addressCheck or contentCheck, leaves them as they are.
     */
    private boolean timeShow = false;//当前时间筛选界面是否显示
    private boolean locationShow = false;//当前地址筛选界面是否显示
    private boolean contentShow = false;//当前内容筛选界面是否显示
    /**
     * Holds the banner entries in the same order as the carousel images, so a clicked banner
     * position indexes straight into this list.
     */
    private List<TopNews> topNewsList;
    private AutoPlayManager autoBrocastManager;
    private ImageIndicatorView indicate_view;
    private LinearLayout ll_indicator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_course, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll_indicator = (LinearLayout) view.findViewById(R.id.ll_indicator);
        mViewPager = (NoScrollViewPager) view.findViewById(R.id.id_stickynavlayout_viewpager);
        // With a limit of 4 and only four pages, every page stays within the limit of the current
        // one, so none of them is destroyed when the tabs switch pages.
        mViewPager.setOffscreenPageLimit(4);
        line_search_month = (RelativeLayout) view.findViewById(R.id.line_search_month);
        snl_layout = (StickyNavLayout) view.findViewById(R.id.snl_layout);
        line_search_month.setOnClickListener(this);
        link_detail = (RelativeLayout) view.findViewById(R.id.link_detail);
        line_search_city = (RelativeLayout) view.findViewById(R.id.line_search_city);
        line_search_city.setOnClickListener(this);
        line_search_module = (RelativeLayout) view.findViewById(R.id.line_search_module);
        line_search_module.setOnClickListener(this);

        // getView() already returns the view inflated in onCreateView at this point, so these
        // lookups search the same tree as view.findViewById.
        smImg = (ImageView) getView().findViewById(R.id.img_select_month);
        cyImg = (ImageView) getView().findViewById(R.id.img_select_city);
        mlImg = (ImageView) getView().findViewById(R.id.img_select_module);

        mTime = (TextView) getView().findViewById(R.id.txt_search_month);
        mAdress = (TextView) getView().findViewById(R.id.txt_search_city);
        mContent = (TextView) getView().findViewById(R.id.txt_search_module);

        //获取搜索视图
        search_et = (EditText) getView().findViewById(R.id.search_et);
        search_iv = (TextView) getView().findViewById(R.id.search_iv);
        search_cancel = (ImageView) getView().findViewById(R.id.search_cancel);
        search_iv.setOnClickListener(this);
        search_cancel.setOnClickListener(this);
        // The cancel icon starts hidden, matching the empty search box; the watcher below keeps it
        // in step after that.
        search_cancel.setVisibility(View.GONE);
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the cancel icon only while the box holds at least one character. Clearing
                // the box, including through search_cancel, hides the icon again.
                if (search_et.getText().toString().length() > 0) {
                    search_cancel.setVisibility(View.VISIBLE);
                } else {
                    search_cancel.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        indicate_view = (ImageIndicatorView) getView().findViewById(R.id.newindicate_view);

        // Must come after the lookups above, because initData uses mViewPager and indicate_view.
        initData();
    }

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

    public String getStrTime() {
        return strTime;
    }

    public void setStrTime(String strTime) {
        this.strTime = strTime;
    }

    public String getStrAdd() {
        return strAdd;
    }

    public void setStrAdd(String strAdd) {
        this.strAdd = strAdd;
    }

    public String getStrContent() {
        return strContent;
    }

    public void setStrContent(String strContent) {
        this.strContent = strContent;
    }

    /**
     * Creates new selection lists each time the view is built, so selections held by an earlier
     * view are dropped. Code holding the old list references no longer sees this fragment's lists.
     */
    private void initData() {
        city = new ArrayList<>();
        time = new ArrayList<>();
        content = new ArrayList<>();
        topNewsList = new ArrayList<>();

        timeFragment = new TimeFragment();
        addrSelectFragment = new AddrSelectFragment();
        timeSelectFragment = new TimeSelectFragment();
        contentSelectFragment = new ContentSelectFragment();
        // fragmentList is a field that lives across view rebuilds. Without this clear, a second
        // onViewCreated would append four more pages and the pager would report eight.
        fragmentList.clear();
        fragmentList.add(timeFragment);
        fragmentList.add(timeSelectFragment);
        fragmentList.add(addrSelectFragment);
        fragmentList.add(contentSelectFragment);

        // getItem always returns the same four instances from fragmentList, so the filter
        // fragments keep their data across page switches. Positions 0 to 3 are hard-coded in
        // onClick, so the add order above must not change. A page that the child fragment
        // manager already holds (the view was rebuilt, or the screen was restored) is shown
        // instead of a new one, so fragmentList and timeFragment take the page that is shown.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                fragmentList.set(position, (Fragment) super.instantiateItem(container, position));
                timeFragment = (TimeFragment) fragmentList.get(0);
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };
        mViewPager.setAdapter(mAdapter);
        // Page 0 shows the course list first, with no filter panel open.
        mViewPager.setCurrentItem(0);
        indicate_view.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                // The bounds check ignores clicks that have no loaded entry. One case is the
                // fallback local banner, which is shown while topNewsList is empty.
                if (topNewsList != null && topNewsList.size() > position) {
                    // Type 1 opens course detail with fixed extras. Type 2 opens in-app news when
                    // status is 0 and otherwise opens the banner URL. Any other type does nothing.
                    if (topNewsList.get(position).getType() == 1) {//课程
                        Intent intent = new Intent(getActivity(), KechengDetailActivity.class);
                        intent.putExtra("courseId", topNewsList.get(position).getId());
                        intent.putExtra("from", 3);
                        intent.putExtra("type", 1);
                        intent.putExtra("isFuture", 0);
                        startActivity(intent);
                    } else if (topNewsList.get(position).getType() == 2) {//资讯
                        if (topNewsList.get(position).getStatus() == 0) {//服务器构建
                            Intent intent = new Intent();
                            intent.setClass(getContext(), NewsActivity.class);
                            intent.putExtra("course_id", topNewsList.get(position).getId());
                            startActivity(intent);
                        } else {//外链
                            Intent intent = new Intent();
                            intent.setClass(getContext(), BannerActivity.class);
                            intent.putExtra("url", topNewsList.get(position).getBanner_url());
                            startActivity(intent);
                        }
                    }
                }

            }
        });

        // Starts the banner request after the click listener is set, so banners that arrive later
        // are clickable at once.
        loadLocPic();
    }

    /**
     * Each filter tab toggles between its own page and page 0. Example: month with timeShow false
     * scrolls, colours only the month tab, shows page 1 and sets timeShow. A second month tap
     * resets all three tabs, shows page 0 and clears timeShow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_iv://搜索
                loadDateWithSearch();
                break;
            case R.id.line_search_month://月份点击
                if (!timeShow) {
                    // The scroll distance is measured again on every tap through getViewHeight,
                    // not cached.
                    snl_layout.scrollBy(0, getViewHeight(link_detail));
                    cyImg.setImageResource(R.drawable.zhank_b);
                    mlImg.setImageResource(R.drawable.zhank_b);
                    smImg.setImageResource(R.drawable.zhank_a);
                    mTime.setTextColor(getResources().getColor(R.color.color_green));
                    mContent.setTextColor(getResources().getColor(R.color.color_black));
                    mAdress.setTextColor(getResources().getColor(R.color.color_black));
                    mViewPager.setCurrentItem(1);
                    timeShow = true;
                } else {
                    cyImg.setImageResource(R.drawable.zhank_b);
                    mlImg.setImageResource(R.drawable.zhank_b);
                    smImg.setImageResource(R.drawable.zhank_b);
                    mTime.setTextColor(getResources().getColor(R.color.color_black));
                    mContent.setTextColor(getResources().getColor(R.color.color_black));
                    mAdress.setTextColor(getResources().getColor(R.color.color_black));
                    mViewPager.setCurrentItem(0);
                    timeShow = false;
                }
                break;
            case R.id.line_search_city://地区选择
                if (!locationShow) {
                    snl_layout.scrollBy(0, getViewHeight(link_detail));
                    smImg.setImageResource(R.drawable.zhank_b);
                    cyImg.setImageResource(R.drawable.zhank_a);
                    mlImg.setImageResource(R.drawable.zhank_b);
                    mTime.setTextColor(getResources().getColor(R.color.color_black));
                    mContent.setTextColor(getResources().getColor(R.color.color_black));
                    mAdress.setTextColor(getResources().getColor(R.color.color_green));
                    mViewPager.setCurrentItem(2);
                    locationShow = true;
                } else {
                    cyImg.setImageResource(R.drawable.zhank_b);
                    mlImg.setImageResource(R.drawable.zhank_b);
                    smImg.setImageResource(R.drawable.zhank_b);
                    mTime.setTextColor(getResources().getColor(R.color.color_black));
                    mContent.setTextColor(getResources().getColor(R.color.color_black));
                    mAdress.setTextColor(getResources().getColor(R.color.color_black));
                    mViewPager.setCurrentItem(0);
                    locationShow = false;
                }
                break;
            case R.id.line_search_module://课程模块
                if (!contentShow) {
                    snl_layout.scrollBy(0, getViewHeight(link_detail));
                    smImg.setImageResource(R.drawable.zhank_b);
                    mlImg.setImageResource(R.drawable.zhank_a);
                    cyImg.setImageResource(R.drawable.zhank_b);
                    mTime.setTextColor(getResources().getColor(R.color.color_black));
                    mContent.setTextColor(getResources().getColor(R.color.color_green));
                    mAdress.setTextColor(getResources().getColor(R.color.color_black));
                    mViewPager.setCurrentItem(3);
                    contentShow = true;
                } else {
                    cyImg.setImageResource(R.drawable.zhank_b);
                    mlImg.setImageResource(R.drawable.zhank_b);
                    smImg.setImageResource(R.drawable.zhank_b);
                    mTime.setTextColor(getResources().getColor(R.color.color_black));
                    mContent.setTextColor(getResources().getColor(R.color.color_black));
                    mAdress.setTextColor(getResources().getColor(R.color.color_black));
                    mViewPager.setCurrentItem(0);
                    contentShow = false;
                }
                break;
            case R.id.search_cancel:
                // Setting empty text fires the watcher, which hides the cancel icon as well.
                search_et.setText("");
                break;
        }
    }

    /**
     * This is the only load that passes the search text. The other reloads call the three-argument
     * loadDate, so they drop whatever is typed in the box.
     */
    private void loadDateWithSearch() {
        String searchText = search_et.getText().toString();
        timeFragment.loadDate(strAdd, strTime, strContent, searchText);
    }

    /**
     * 获取指定控件的高度
     *
     * @param view
     * @return
     */
    private int getViewHeight(View view) {
        // The specification has size 0 and mode UNSPECIFIED, so its int value is 0, the same value
        // passed as the height spec. The view therefore reports its natural height with no limit,
        // whether or not it has been laid out on screen.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(measureSpec, 0);
        return view.getMeasuredHeight();
    }

    /**
     * 获取搜索框i的值
     *
     * @return
     */
    public String getInputStr() {
        return search_et.getText().toString();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner's autoplay turns the old view's pages; it stops with the view, and the
        // banner load of a new view starts it again.
        if (autoBrocastManager != null) {
            autoBrocastManager.stop();
        }
    }

    /**
     * Each reply that arrives stops the old autoplay and clears topNewsList before showing its
     * own banners in place of the old ones, so two loads in flight do not double up entries or
     * run two play loops; a reply after the view is gone does nothing. Assumes the host is
     * MainHomeActivity, since it casts to reach appAction.
     */
    public void loadLocPic() {
        Map<String, String> parms = new HashMap<>();
        parms.put("banner_site", "1");
        // The anonymous TypeToken subclass keeps the full generic type ApiResponse<TopNews> at
        // runtime, which erasure would otherwise lose; the service call receives it to parse the
        // reply.
        final Type type = new TypeToken<ApiResponse<TopNews>>() {
        }.getType();
        ((MainHomeActivity) getActivity()).appAction.callPostService("/get_first_top_img", parms, TopNews.class, type, new ActionCallbackListener<List<TopNews>>() {
            @Override
            public void onSuccess(List<TopNews> data) {
                if (getView() == null) {
                    return;
                }
                if (autoBrocastManager != null) {
                    autoBrocastManager.stop();
                }
                topNewsList.clear();
                if (data != null && data.size() != 0) {
                    List<String> urlList = new ArrayList<>();
                    for (TopNews news : data) {
                        topNewsList.add(news);
                        // Each image URL is Constant.HOST followed by the entry's relative path.
                        // Entries and URLs are added in the same loop, so position i in the
                        // carousel is topNewsList.get(i).
                        urlList.add(Constant.HOST + news.getBanner_img_url());
                    }
                    indicate_view.setupLayoutByImageUrl(urlList);
                } else {
                    // A null or empty reply shows one local image. topNewsList stays empty, so
                    // clicks on that image are ignored.
                    indicate_view.setupLayoutByDrawable(new Integer[]{R.drawable.banner_pic});
                }
                indicate_view.setIndicateStyle(1);
                indicate_view.show();
                // A new manager is created for each reply. The stop above makes sure only the
                // newest one keeps looping.
                autoBrocastManager = new AutoPlayManager(indicate_view);
                autoBrocastManager.setBroadcastEnable(true);
                autoBrocastManager.setBroadcastTimeIntevel(3 * 1000, 3 * 1000);
                autoBrocastManager.loop();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // A reply that comes after the fragment was detached shows nothing: getContext()
                // is null then.
                if (!isAdded()) {
                    return;
                }
                Utils.shortToastShow(getContext().getApplicationContext(), message);
            }
        });
    }

    /**
     * Joins the chosen names with "、" inside each group and puts three spaces between non-empty
     * groups, in the order time, city, content. Example: time [A, B], city empty, content [C]
     * gives "A、B", then "   " because time is non-empty, then "C", so the result is "A、B   C".
     * With all lists empty it returns "".
     */
    public String getAlreadySelects() {
        alreadySelects = "";
        if (time.size() != 0) {
            for (int i = 0; i < time.size(); i++) {
                if (i == time.size() - 1) {
                    alreadySelects += time.get(i).getName();
                } else {
                    alreadySelects += time.get(i).getName() + "、";
                }
            }
        }
        if (city.size() != 0) {
            if (time.size() != 0) alreadySelects += "   ";
            for (int i = 0; i < city.size(); i++) {
                if (i == city.size() - 1) {
                    alreadySelects += city.get(i).getName();
                } else {
                    alreadySelects += city.get(i).getName() + "、";
                }
            }
        }
        if (content.size() != 0) {
            // A separator goes before content if either earlier group was written, even when city
            // is empty and only time was written.
            if (city.size() != 0 || time.size() != 0) alreadySelects += "   ";
            for (int i = 0; i < content.size(); i++) {
                if (i == content.size() - 1) {
                    alreadySelects += content.get(i).getName();
                } else {
                    alreadySelects += content.get(i).getName() + "、";
                }
            }
        }
        return alreadySelects;
    }

    //清空所有选中的数据 重新加载
    public void resetAllSelect() {
        strAdd = "";
        strTime = "";
        strContent = "";
        content.clear();
        city.clear();
        time.clear();
        alreadySelects = "";
    }

    /**
     * Resets all three tab arrows and colours, reloads page 0 with the current filter strings and
     * then shows it. addressCheck and contentCheck do exactly the same.
     */
    public void timeCheck() {
        smImg.setImageResource(R.drawable.zhank_b);
        cyImg.setImageResource(R.drawable.zhank_b);
        mlImg.setImageResource(R.drawable.zhank_b);
        mTime.setTextColor(getResources().getColor(R.color.color_black));
        mContent.setTextColor(getResources().getColor(R.color.color_black));
        mAdress.setTextColor(getResources().getColor(R.color.color_black));
        // Reloads the list even when no filter string changed, and without the search text.
        timeFragment.loadDate(strAdd, strTime, strContent);
        mViewPager.setCurrentItem(0);
    }

    public void addressCheck() {
        smImg.setImageResource(R.drawable.zhank_b);
        cyImg.setImageResource(R.drawable.zhank_b);
        mlImg.setImageResource(R.drawable.zhank_b);
        mTime.setTextColor(getResources().getColor(R.color.color_black));
        mContent.setTextColor(getResources().getColor(R.color.color_black));
        mAdress.setTextColor(getResources().getColor(R.color.color_black));
        timeFragment.loadDate(strAdd, strTime, strContent);
        mViewPager.setCurrentItem(0);
    }

    public void contentCheck() {
        smImg.setImageResource(R.drawable.zhank_b);
        cyImg.setImageResource(R.drawable.zhank_b);
        mlImg.setImageResource(R.drawable.zhank_b);
        mTime.setTextColor(getResources().getColor(R.color.color_black));
        mContent.setTextColor(getResources().getColor(R.color.color_black));
        mAdress.setTextColor(getResources().getColor(R.color.color_black));
        timeFragment.loadDate(strAdd, strTime, strContent);
        mViewPager.setCurrentItem(0);
    }

    /**
     * Returns true while the top of the indicator bar on screen is at or below the measured
     * link_detail height plus 210 pixels. Example: link_detail 150 gives h = 360, so y = 400
     * returns true and y = 300 returns false.
     */
    public boolean checkLocation() {
        int h = getViewHeight(link_detail) + 210;
        int[] location = new int[2];
        ll_indicator.getLocationOnScreen(location);
        int y = location[1];
        if (y >= h) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 选择其他条件重新加载数据
     */
    public void loadDate() {
        // Reloads page 0 with the three current filter strings; typed search text is not included.
        timeFragment.loadDate(strAdd, strTime, strContent);
    }

    /**
     * 加载更多数据
     */
    public void looadMoreData(){
        // Passes the same three filter strings to requiredData on page 0, again without the search
        // text.
        timeFragment.requiredData(strAdd, strTime, strContent);
    }
}
