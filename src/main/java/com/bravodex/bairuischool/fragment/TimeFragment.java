/*
 * Shows a vertical list of courses from the /get_course_by_filter service and watches vertical
 * swipes on it to call the parent NewCourseFragment's loadDate or looadMoreData. initData makes
 * the first request with every filter empty. The two loadDate overloads replace the list with
 * results for the given city, month and label filters, and the four-argument one also keeps a name
 * search in inputStr for later calls. requiredData sends the current list size as current_size and
 * appends only courses not already listed. courseList is the single list shared by the adapter,
 * the touch listener and every callback, so each result is copied into it before the adapter is
 * told.
 */
package com.bravodex.bairuischool.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.activity.LoginActivity;
import com.bravodex.bairuischool.activity.MainHomeActivity;
import com.bravodex.bairuischool.activity.gonggong.KechengDetailActivity;
import com.bravodex.bairuischool.activity.gonggong.XilieKechengListActivity;
import com.bravodex.bairuischool.adapter.KechengAdapter1;
import com.bravodex.bairuischool.imageindicator.AutoPlayManager;
import com.bravodex.core.ActionCallbackCountListener;
import com.bravodex.model.ClassRoom;
import com.bravodex.model.Labels;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the row click listener: it is passed to KechengAdapter1's constructor, and onClick reads
 * each row's ClassRoom from the view tag.
 */
public class TimeFragment extends Fragment implements View.OnClickListener{

    /**
     * Created once in onCreateView and only cleared and refilled afterwards, so the instance given
     * to the adapter stays the one being changed.
     */
    private List<ClassRoom> courseList;
    private RecyclerView courseRecyclerView;
    private ImageView noData;

    /**
     * Set on the first ACTION_MOVE of a drag and cleared on ACTION_UP, so lastY is overwritten at
     * most once per drag after the down event.
     */
    private boolean isMoving = false;
    private KechengAdapter1 courseAdapter;
    /**
     * Start height of the current swipe; at ACTION_UP the finger's height minus this value tells a
     * pull down (positive) from a push up (negative).
     */
    private float lastY;
    private AutoPlayManager autoBrocastManager;
    NewCourseFragment parentFragment;
    /**
     * Name search kept from the last four-argument loadDate; the three-argument loadDate and
     * requiredData reuse it, and an empty value sends no name key.
     */
    private String inputStr = "";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time, container, false);
        // The cast requires this fragment to be nested in a NewCourseFragment, which the touch
        // listener calls for refresh and paging.
        parentFragment = (NewCourseFragment) getParentFragment();
        noData = (ImageView) view.findViewById(R.id.tv_no_data);
        courseRecyclerView = (RecyclerView)view.findViewById(R.id.course_recycler);
        courseRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Returning false leaves every event to the RecyclerView, so normal scrolling still
        // happens; the listener only watches each gesture to decide whether to ask the parent for
        // data.
        courseRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        lastY = event.getY();
                        break;
                    //当手指抬起后恢复当前状态
                    case MotionEvent.ACTION_UP:
                        isMoving = false;
                        int currentY = (int) event.getY();
                        //下拉
                        if (currentY - lastY > 0){
                            RecyclerView.LayoutManager layoutManager = courseRecyclerView.getLayoutManager();
                            int firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                            boolean canRefresh = parentFragment.checkLocation();
                            if (firstVisibleItem == 0 && canRefresh){
                                parentFragment.loadDate();
                            }
                        } else if (currentY - lastY < 0){
                            RecyclerView.LayoutManager layoutManager = courseRecyclerView.getLayoutManager();
                            int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                            // An upward swipe asks for more once the last fully visible position
                            // reaches size minus two: with 10 courses, position 8 or 9. An empty
                            // list asks for nothing.
                            if (courseList.size() > 0 && lastVisibleItem >= courseList.size()-2){
                                parentFragment.looadMoreData();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!isMoving){
                            // Moves the start point to where the drag actually began moving, so
                            // the difference at ACTION_UP is measured from there.
                            lastY = event.getY();
                            isMoving = true;
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });


        // The list must exist before the adapter is built so both share it; initData only sends
        // the request here, and its rows arrive later through the callback.
        courseList = new ArrayList<>();
        courseAdapter = new KechengAdapter1(getContext(),courseList, this);
        initData();
        courseRecyclerView.setAdapter(courseAdapter);

        return view;
    }

    /**
     * Requests courses with city, month, label and current_size all empty and no name, then
     * replaces the list with the result.
     */
    private void initData(){
        final Map<String, String> parms = new HashMap<>();
        parms.put("login_id", KApplication.getInstance().getUserInfo().getId());
        parms.put("city_ids", "");
        parms.put("months", "");
        parms.put("labelIds", "");
        parms.put("current_size","");

        // Guava's TypeToken captures the generic ApiResponse<ClassRoom> type through an anonymous
        // subclass, which a plain class literal cannot express.
        final Type type = new com.google.common.reflect.TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        ((MainHomeActivity)getActivity()).appAction.callPostCountService("/get_course_by_filter", parms, Labels.class, type,
                new ActionCallbackCountListener<List<ClassRoom>>() {
                    @Override
                    public void onSuccess(List<ClassRoom> data, int countData) {
                        // Refilled in place rather than reassigned, keeping the instance that was
                        // given to the adapter's constructor.
                        courseList.clear();
                        courseList.addAll(data);

                        // An empty result shows the noData image; any rows hide it.
                        if (courseList.size() == 0){
                            noData.setVisibility(View.VISIBLE);
                        } else {
                            noData.setVisibility(View.GONE);
                        }

                        courseAdapter.notifyDataSetChanged();
                        ((MainHomeActivity)getActivity()).getLocPic();
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        // The service message is shown as a short toast; unlike the other
                        // requests, code "2000" does not open the login screen here.
                        Toast.makeText(getContext().getApplicationContext(), message, Toast.LENGTH_SHORT)
                                .show();

                    }
                });
    }

    /**
     * Replaces the list with courses matching the given filters and the name kept in inputStr;
     * current_size is sent empty, as in initData.
     */
    public void loadDate(String city, String time, String label){
        final Map<String, String> parms = new HashMap<>();
        parms.put("login_id", KApplication.getInstance().getUserInfo().getId());
        parms.put("city_ids", city);
        parms.put("months", time);
        parms.put("labelIds", label);
        parms.put("current_size","");
        // TextUtils.isEmpty is true for both null and "", so neither sends a name key.
        if ( !TextUtils.isEmpty(inputStr)){
            parms.put("name",inputStr);
        }
        final Type type = new com.google.common.reflect.TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        ((MainHomeActivity)getActivity()).appAction.callPostCountService("/get_course_by_filter", parms, Labels.class, type,
                new ActionCallbackCountListener<List<ClassRoom>>() {
                    @Override
                    public void onSuccess(List<ClassRoom> data, int countData) {
                        courseRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 1000);
                        // Visibility is decided from the new page itself, before it is copied into
                        // courseList.
                        if (data.size() == 0){
                            noData.setVisibility(View.VISIBLE);
                        } else {
                            noData.setVisibility(View.GONE);
                        }
                        
                        // courseList is refilled and stays the adapter's list, so the size check in
                        // the touch listener and requiredData's paging see what is shown.
                        courseList.clear();
                        courseList.addAll(data);
                        courseAdapter.setNewData(courseList);

                        ((MainHomeActivity)getActivity()).getLocPic();
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        // Error code "2000" starts LoginActivity; any other code shows the message
                        // as a short toast.
                        if(errorEvent.equals("2000")) {
                            Intent i = new Intent(getContext().getApplicationContext(), LoginActivity.class);
                            startActivity(i);
                        }else{
                            Toast.makeText(getContext().getApplicationContext(), message, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }

    /**
     * Same request as the three-argument loadDate, but first stores name in inputStr, so later
     * refreshes and paging keep this search; an empty or null name ends it.
     */
    public void loadDate(String city, String time, String label, String name){
        final Map<String, String> parms = new HashMap<>();
        parms.put("login_id", KApplication.getInstance().getUserInfo().getId());
        parms.put("city_ids", city);
        parms.put("months", time);
        parms.put("labelIds", label);
        parms.put("current_size","");
        inputStr = name;
        if ( !TextUtils.isEmpty(name)){
            parms.put("name",name);
        }
        final Type type = new com.google.common.reflect.TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        ((MainHomeActivity)getActivity()).appAction.callPostCountService("/get_course_by_filter", parms, Labels.class, type,
                new ActionCallbackCountListener<List<ClassRoom>>() {
                    @Override
                    public void onSuccess(List<ClassRoom> data, int countData) {
                        courseRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 1000);
                        if (data.size() == 0){
                            noData.setVisibility(View.VISIBLE);
                        } else {
                            noData.setVisibility(View.GONE);
                        }
                        
                        courseList.clear();
                        courseList.addAll(data);
                        courseAdapter.setNewData(courseList);

                        ((MainHomeActivity)getActivity()).getLocPic();
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        if(errorEvent.equals("2000")) {
                            Intent i = new Intent(getContext().getApplicationContext(), LoginActivity.class);
                            startActivity(i);
                        }else{
                            Toast.makeText(getContext().getApplicationContext(), message, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }

    private String getEditInput(){
        return ((MainHomeActivity)getActivity()).getInputStr();
    }

    /**
     * This pages in more courses with the given filters and the stored search (inputStr), the one
     * the list was loaded with. New items are appended to the current list.
     */
    public void requiredData(String city, String time, String label) {
       final Map<String, String> parms = new HashMap<>();
        parms.put("login_id", KApplication.getInstance().getUserInfo().getId());
        parms.put("city_ids", city);
        parms.put("months", time);
        parms.put("labelIds", label);
        // Sends how many courses are held now, e.g. "20" with 20 rows; initData and loadDate send
        // an empty value instead.
        parms.put("current_size", courseList.size()+"");
        // Null and empty inputStr are both treated as no search.
        if (inputStr != null && !inputStr.equals("")){
            parms.put("name",inputStr);
        }
        final Type type = new com.google.common.reflect.TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        ((MainHomeActivity)getActivity()).appAction.callPostCountService("/get_course_by_filter", parms, Labels.class, type,
                new ActionCallbackCountListener<List<ClassRoom>>() {
                    @Override
                    public void onSuccess(List<ClassRoom> data, int countData) {
                        courseRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 1000);
                        // A null or empty page shows a toast saying all courses are loaded and
                        // leaves the list and noData untouched.
                        if (data == null || data.size() == 0){
                            Toast.makeText(getContext().getApplicationContext(), "课程已加载完，无最新课程", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        for (ClassRoom c : data){
                            // Skips any course equal to one already listed, using ClassRoom's
                            // equals; if that is not overridden, only the same object counts as a
                            // duplicate.
                            if (!courseList.contains(c)){
                                courseList.add(c);
                            }
                        }
                        
                        if (courseList.size() == 0){
                            noData.setVisibility(View.VISIBLE);
                        } else {
                            noData.setVisibility(View.GONE);
                        }

                        // Redraws every row, since appended rows are not reported by position.
                        courseAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        if(errorEvent.equals("2000")) {

                            Intent i = new Intent(getContext().getApplicationContext(), LoginActivity.class);
                            startActivity(i);
                        }else{
                            Toast.makeText(getContext().getApplicationContext(), message, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Rows carry their ClassRoom as the view tag; type 0 opens KechengDetailActivity with
            // fixed extras from=3, type=1 and isFuture=0, type 1 opens XilieKechengListActivity
            // with the title, and any other type does nothing.
            case R.id.ll_item:
                final ClassRoom room = (ClassRoom) v.getTag();
                if (room.getType() == 0){
                    Intent intent = new Intent(getActivity(), KechengDetailActivity.class);
                    intent.putExtra("courseId", room.getId());
                    intent.putExtra("from", 3);
                    intent.putExtra("type", 1);
                    intent.putExtra("isFuture", 0);
                    startActivity(intent);
                } else if (room.getType() == 1){
                    Intent intent = new Intent(getActivity(), XilieKechengListActivity.class);
                    intent.putExtra("courseId", room.getId());
                    intent.putExtra("title", room.getTitle());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
