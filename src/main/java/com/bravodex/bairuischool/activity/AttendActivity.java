/*
 * Shows the students returned by "/get_my_student" for the course named in the "course_id" intent
 * extra, in a pull-to-refresh list. initViews wraps one shared attendList in an AttendAdapter and
 * starts the first load through initDate. A pull in either direction goes through requiredData,
 * which reloads everything through refreshDate. Both load paths replace the whole list and switch
 * the background between an empty-state image and the normal one. An error code of "2000" opens
 * LoginActivity. The appAction and context they use are inherited from SlideBackActivity.
 */
package com.bravodex.bairuischool.activity;

import android.content.Intent;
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
import com.bravodex.bairuischool.adapter.AttendAdapter;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.Attend;
import com.bravodex.model.Labels;
import com.bravodex.model.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendActivity extends SlideBackActivity implements View.OnClickListener {

    private AttendAdapter attendAdapter;
    private PullToRefreshListView attendRecyclerView;
    /**
     * The adapter holds this same list instance, so filling it in place and calling
     * notifyDataSetChanged is how new rows reach the screen.
     */
    private List<Attend> attendList;

    private RelativeLayout backBtn;
    private String courseId;
    private ImageView parent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_attend);
        this.setTitle(R.string.attend_lst);
        initViews();
    }


    private void initViews() {
        backBtn=(RelativeLayout)findViewById(R.id.head_back);
        parent=(ImageView)findViewById(R.id.parent);
        backBtn.setOnClickListener(this);

        attendRecyclerView=(PullToRefreshListView)findViewById(R.id.member_recycler);
        attendList=new ArrayList<>();
        courseId = getIntent().getStringExtra("course_id");
        // The course id is passed on to the adapter as well as used in the request, so rows can
        // refer to the same course.
        attendAdapter = new AttendAdapter(appAction, context,attendList,courseId);
        // The request goes out before the adapter is attached, which still works because the
        // results fill attendList, and the adapter already wraps that list.
        initDate();
        attendRecyclerView.setAdapter(attendAdapter);
        initPullToRefresh(attendRecyclerView);
        attendAdapter.setOnItemClickListener(new AttendAdapter.OnAttendViewItemClickListener() {
            @Override
            public void onItemClick(View v) {
            }
        });
    }

    private void initDate() {
        // Needs a logged-in user on the application. If getUserInfo() returns null, getToken()
        // throws a NullPointerException before any request is sent.
        UserInfo userinfo= KApplication.getInstance().getUserInfo();
        Map<String,String> parms=new HashMap<>();
        parms.put("token",userinfo.getToken());
        parms.put("login_id",userinfo.getId());
        parms.put("course_id",courseId);
        // The anonymous TypeToken subclass keeps the generic type ApiResponse<Attend> at runtime
        // so that the response can be parsed into a list of Attend.
        Type type = new TypeToken<ApiResponse<Attend>>() {}.getType();
        appAction.callPostService("/get_my_student",parms,Labels.class,
                type,new ActionCallbackListener<List<Attend>>() {

                    @Override
                    public void onSuccess(List<Attend> response) {
                        // Clearing first makes each load a full replacement, not an append: 5 rows
                        // followed by a 3-row response leaves 3.
                        attendList.clear();
                        attendList.addAll(response);

                        attendAdapter.notifyDataSetChanged();
                        // An empty result shows the nodata_big image behind the list, and anything
                        // else restores bg.
                        if (attendList.size() == 0) {
                            parent.setImageResource(R.drawable.nodata_big);
                        } else {
                            parent.setImageResource(R.drawable.bg);
                        }
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                            // Here the message is shown even when the code is "2000", just before
                            // LoginActivity opens.
                            Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                            if(errorEvent.equals("2000")) {
                                Intent i= new Intent(context,LoginActivity.class);
                                startActivity(i);
                            }
                    }
                });
    }
    private void requiredData() {
        // The refresh indicator is closed after a fixed 1000 ms, whether or not the request has
        // returned by then.
        attendRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                attendRecyclerView.onRefreshComplete();
            }
        }, 1000);
        refreshDate();
    }

    /**
     * Pull-up does not load more pages here. It repeats the same full reload as pull-down.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        requiredData();
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        requiredData();
    }

    @Override
    public void onClick(View view) {
        // Only the header back button is handled, and any other view id does nothing.
        switch (view.getId()) {
            //返回
            case R.id.head_back:
                finish();
                break;
        }
    }
    /**
     * Sends the same request with the same parameters as initDate. The only difference is in how
     * failures are reported.
     */
    private void refreshDate() {

        UserInfo userinfo= KApplication.getInstance().getUserInfo();
        Map<String,String> parms=new HashMap<>();
        parms.put("token",userinfo.getToken());
        parms.put("login_id",userinfo.getId());
        parms.put("course_id",courseId);
        Type type = new TypeToken<ApiResponse<Attend>>() {}.getType();
        appAction.callPostService("/get_my_student",parms,Labels.class,
                type,new ActionCallbackListener<List<Attend>>() {
                    @Override
                    public void onSuccess(List<Attend> lst) {
                        attendList.clear();
                        attendList.addAll(lst);
                        attendAdapter.notifyDataSetChanged();
                        if (attendList.size() == 0) {
                            parent.setImageResource(R.drawable.nodata_big);
                        } else {
                            parent.setImageResource(R.drawable.bg);
                        }
                    }
                    @Override
                    public void onFailure(String errorEvent, String message) {
                        // Unlike initDate, code "2000" goes straight to LoginActivity without a
                        // toast, and the message is shown only for other codes.
                        if (errorEvent.equals("2000")) {
                            Intent i = new Intent(context,LoginActivity.class);
                            startActivity(i);
                        } else {
                            Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
