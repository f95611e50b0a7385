/*
 * Builds the student home screen from two pull-to-refresh lists: notices from the server and the
 * student's classrooms, each held in a list field that its adapter shows. Both lists send their
 * pulls to this fragment's refresh callbacks, which choose a request by the list view's id: a pull
 * down reloads from the start, and a pull up on courses appends the next page, using the current
 * list size as the offset. The header button opens a QR scanner after a camera permission check,
 * and the scan result either enrols the student in a course or signs them in. All requests go
 * through the host activity's appAction, so the fragment must sit inside MainHomeActivity.
 */
package com.bravodex.bairuischool.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.blankj.utilcode.util.TimeUtils;
import com.google.common.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.activity.CourseActivity;
import com.bravodex.bairuischool.activity.LoginActivity;
import com.bravodex.bairuischool.activity.MainHomeActivity;
import com.bravodex.bairuischool.adapter.NoticeAdapter;
import com.bravodex.bairuischool.adapter.StudentCourseAdapter;
import com.bravodex.bairuischool.dialog.CustomEnlargeDialog;
import com.bravodex.bairuischool.lib_zxing.activity.CaptureActivity;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.core.ActionCallbackCountListener;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.MyClassroomList;
import com.bravodex.model.Notice;
import com.bravodex.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentHomeFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2 {

    /**
     * Request code for the camera permission; onRequestPermissionsResult opens the scanner only
     * when the result carries this code.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 1;
    /**
     * Request code for the scanner activity; onActivityResult ignores results that carry any other
     * code.
     */
    public static final int REQUEST_CODE = 111;

    private PullToRefreshListView courseRecyclerView, noticeRecyclerView;
    private ImageButton mImageButton;
    private NoticeAdapter noticeAdapter;
    private StudentCourseAdapter courseAdapter;
    private List<Notice> noticeList;
    private List<MyClassroomList> courseList;
    private RelativeLayout scanbtn;
    private UserInfo userInfo;
    /**
     * Offset sent as current_size with the next-page course request; addClassRoom sets it from
     * courseList.size() just before each such request.
     */
    private int current_size = 0;
    /**
     * Background image that the course callbacks switch between an empty-state drawable and the
     * normal one, depending on whether courseList is empty.
     */
    private ImageView parent;
    /**
     * Milliseconds from now to the end of the tapped course, passed to CourseActivity as the time
     * extra; it is negative once the end has passed.
     */
    private long remainingMillis = 0L;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_student, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read once here and used by requestNoticeData, while the course and scan methods fetch
        // the user from the application again on each call.
        userInfo = KApplication.getInstance().getUserInfo();

        /* notice begin*/
        noticeRecyclerView = (PullToRefreshListView) getView().findViewById(R.id.notice_recycler);
        parent = (ImageView)getView().findViewById(R.id.parent);

        noticeList = new ArrayList<>();
        // Called before the adapter exists, which is why requestNoticeData checks noticeAdapter
        // for null before notifying it.
        requestNoticeData();
        // The adapter gets the same list instance that the callbacks fill, so the list must be
        // changed in place with clear and add and never reassigned.
        noticeAdapter = new NoticeAdapter(getContext(), noticeList);
        noticeRecyclerView.setAdapter(noticeAdapter);
        initPullToRefresh(noticeRecyclerView);
        /* notice end*/
        /* course begin*/

        courseRecyclerView = (PullToRefreshListView) getView().findViewById(R.id.course_recycler);

        courseList = new ArrayList<>();
        // Requests the first page at offset 0; as with notices, courseList is shared with the
        // adapter made below.
        loadClassRoom();
        courseAdapter = new StudentCourseAdapter(getContext(), courseList);
        courseRecyclerView.setAdapter(courseAdapter);
        initPullToRefresh(courseRecyclerView);

        courseAdapter.setOnItemClickListener(new StudentCourseAdapter.OnCourseViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // The disapper extra is added only when both confirm flags are true; in every
                // other case the extra is absent from the intent.
                if(courseList.get(position).isBack_confirm() && courseList.get(position).isHrd_confirm()){
                    intent.putExtra("disapper", true);
                }
                // Seconds are appended so the end time matches the yyyy-MM-dd HH:mm:ss pattern
                // used for now; for example, a to_time of 18:30 becomes 18:30:00.
                String endTime = courseList.get(position).getTo_date() + " " + courseList.get(position).getTo_time() + ":00";
                TimeUtils.string2Millis(endTime);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String now = formatter.format(curDate);
                // Both strings have the same format, so their parsed millis can be subtracted; for
                // example, an end 90 minutes away gives 5,400,000 ms.
                remainingMillis = TimeUtils.string2Millis(endTime) - TimeUtils.string2Millis(now);

                intent.putExtra("status",courseList.get(position).getState());
                intent.putExtra("course_id",courseList.get(position).getId());
                intent.putExtra("title",courseList.get(position).getTitle());
                intent.putExtra("course_id",courseList.get(position).getId());
                intent.putExtra("image",courseList.get(position).getCover_img_url());
                intent.putExtra("time",remainingMillis);
                intent.setClass(getContext(),CourseActivity.class);
                startActivity(intent);
            }
        });



        scanbtn = (RelativeLayout)getView().findViewById(R.id.head_right);
        scanbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission the scanner is not opened here; the fragment's own
                // requestPermissions sends the answer to onRequestPermissionsResult below, which
                // opens the scanner if permission is granted.
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CALL_CAMERA);
                } else {
                    Intent intent = new Intent(getContext(), CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });

    }

    /**
     * 学生 Notice 数据请求
     */
    private void requestNoticeData() {
        // The list is emptied before the request, so the notice list shows nothing until the reply
        // arrives; the adapter (not made yet on the first call) is told of it.
        noticeList.clear();
        if (noticeAdapter != null) {
            noticeAdapter.notifyDataSetChanged();
        }
        Map<String, String> params = new HashMap<>();
        // The notice request sends only user_id, with no token, unlike the course and scan
        // requests.
        params.put("user_id", userInfo.getId() + "");
        ((MainHomeActivity) getContext()).appAction.callPostService("/get_student_home_info", params, Notice.class, new TypeToken<ApiResponse<Notice>>() {
                }.getType(),
                new ActionCallbackListener<List<Notice>>() {
                    @Override
                    public void onSuccess(List<Notice> data) {
                        // The loop runs data.size()+1 times so that a first-time user gets one
                        // extra slot: at i==0 a welcome notice is added, then data[i-1] on each
                        // later pass, so two notices give welcome, n0, n1. For other users the
                        // i<data.size() check skips the last pass, which adds just n0, n1.
                        for( int i=0;i <= data.size();i++){
                            if(userInfo.isFrist() && i==0){
                                noticeList.add(new Notice("欢迎", "你好哇，欢迎来到晨光书院"));
                            }else if(userInfo.isFrist()){
                                noticeList.add(data.get(i-1));
                            }
                            if(userInfo.isFrist()==false && i<data.size()){
                                noticeList.add(data.get(i));
                            }
                        }
                        noticeRecyclerView.onRefreshComplete();
                        // An empty reply is shown as three placeholder notices; for a first-time
                        // user they follow the welcome notice added by the loop.
                        if(data == null || data.size() ==0){
                            noticeList.add(new Notice("暂无课程提醒"));
                            noticeList.add(new Notice("暂无课程提醒"));
                            noticeList.add(new Notice("暂无课程提醒"));
                        }
                        noticeAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        // The list was cleared before the request, so after a failure it stays
                        // empty and only a toast shows the server message.
                        noticeRecyclerView.onRefreshComplete();
                        Utils.shortToastShow(getContext().getApplicationContext(), message);
                    }
                });
    }

    /**
     * 二维码显示
     */
    private void dialogEnlargeShow() {
        // Shows a dialog with the bundled QR image; tapping the image does nothing, and the
        // positive button only dismisses the dialog.
        CustomEnlargeDialog.Builder builder = new CustomEnlargeDialog.Builder(getContext());

        builder.setEnlarge(R.drawable.erweim, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("保存二维码", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 打开扫一扫
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes go straight to the superclass call at the end.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_CAMERA) {

            // An empty grantResults array is treated the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(getContext(), CaptureActivity.class);
                Toast.makeText(getActivity(), "打开二维码扫描", Toast.LENGTH_SHORT).show();
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                Utils.shortToastShow(getContext().getApplicationContext(), "请求权限失败！");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 扫一扫回调函数
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // A result_type of 1 carries the decoded text in result_string, and 2 means
                    // decoding failed; any other value, a missing bundle or null data does
                    // nothing.
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle.getString("result_string");
                        zxingReturn(result);
                    } else if (bundle.getInt("result_type") == 2) {
                        Utils.shortToastShow(getContext().getApplicationContext(), "解析二维码失败");
                    }
                }
            }
        }
    }

    /**
     * 下拉刷新设置
     **/
    public void initPullToRefresh(PullToRefreshBase pullToRefresh) {
        // 设置下拉刷新或上拉加载更多的模式
        pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        // Both lists share this fragment as their listener, so the refresh callbacks must tell
        // them apart by view id.
        pullToRefresh.setOnRefreshListener(this);
        // getLoadingLayoutProxy(true, false) addresses only the header (pull-down) layout; the
        // (false, true) call below addresses only the footer.
        ILoadingLayout startLabels = pullToRefresh
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新"); // 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("加载中"); // 刷新时
        startLabels.setReleaseLabel("释放更新"); // 下来达到一定距离时，显示的提示

        // 设置上拉刷新文本
        ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("上拉刷新");
        endLabels.setRefreshingLabel("加载中");
        endLabels.setReleaseLabel("释放加载");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // A pull up on notices reloads the whole list because notices are not paged; on courses it
        // fetches the next page.
        switch (refreshView.getId()) {
            case R.id.notice_recycler:
                requestNoticeData();
                break;
            case R.id.course_recycler:
                addClassRoom();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull down reloads either list from the start.
        switch (refreshView.getId()) {
            case R.id.notice_recycler:
                requestNoticeData();
                break;
            case R.id.course_recycler:
                loadClassRoom();
                break;
            default:
                break;
        }

    }

    private void loadClassRoom() {
        final UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userInfo.getId());
        params.put("token", userInfo.getToken());
        // Offset 0 asks for the first page, and the reply replaces courseList instead of being
        // appended to it.
        params.put("current_size", 0 + "");

        ((MainHomeActivity) (getActivity())).appAction.callPostCountService("/get_my_classroom", params, MyClassroomList.class, new TypeToken<ApiResponse<MyClassroomList>>() {
                }.getType(),
                new ActionCallbackCountListener<List<MyClassroomList>>() {
                    @Override
                    public void onSuccess(List<MyClassroomList> data, int count) {
                        // Ending the refresh animation is delayed by one second and posted on the
                        // view, so it runs on the UI thread.
                        courseRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                courseRecyclerView.onRefreshComplete();
                            }
                        }, 1000);
                        // Clearing and refilling keeps the same list instance that the adapter
                        // holds.
                        courseList.clear();
                        courseList.addAll(data);
                        if(courseList.size() ==0){
                            parent.setImageResource(R.drawable.nodata_bg);
                        }else {
                            parent.setImageResource(R.drawable.bg);
                        }

                        courseAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        // On failure the courses already shown are kept; only the delayed end of
                        // the refresh and a toast follow.
                        courseRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                courseRecyclerView.onRefreshComplete();
                                courseAdapter.notifyDataSetChanged();
                            }
                        }, 1000);
                        Utils.shortToastShow(getContext().getApplicationContext(), message);
                    }
                });
    }

    private void addClassRoom() {
        final UserInfo userInfo = KApplication.getInstance().getUserInfo();
        // The next page starts after the rows already shown; with 10 courses loaded it sends
        // current_size 10 and appends whatever comes back.
        current_size = courseList.size();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userInfo.getId());
        params.put("token", userInfo.getToken());
        params.put("current_size", current_size + "");

        ((MainHomeActivity) (getActivity())).appAction.callPostCountService("/get_my_classroom", params, MyClassroomList.class, new TypeToken<ApiResponse<MyClassroomList>>() {
                }.getType(),
                new ActionCallbackCountListener<List<MyClassroomList>>() {
                    @Override
                    public void onSuccess(List<MyClassroomList> data, int count) {
                        // Here the refresh ends at once, unlike the one-second delay in
                        // loadClassRoom.
                        courseRecyclerView.onRefreshComplete();
                        // Rows are appended after the current ones; an empty page leaves the list
                        // as it is but still sets the background again.
                        courseList.addAll(data);
                        if(courseList.size() ==0){
                            parent.setImageResource(R.drawable.nodata_bg);
                        }else {
                            parent.setImageResource(R.drawable.bg);
                        }
                        courseAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        courseRecyclerView.onRefreshComplete();
                        Utils.shortToastShow(getContext().getApplicationContext(), message);
                    }
                });
    }

    private void zxingReturn(String result) {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<>();
        // A comma in the scanned text marks an enrolment code of the form course_id,hrd_id; any
        // other text is treated as a course id to sign in to.
        if (result.contains(",")) {
            // Limit -1 keeps trailing empty fields, so "c1," splits into two parts with an empty
            // hrd_id instead of into one part.
            String[] strs = result.split(",", -1);
            params.put("user_id", userInfo.getId());
            params.put("hrd_id", strs[1]);
            params.put("course_id", strs[0]);
            Log.e("TAG", strs[0]);
            Log.e("TAG", strs[1]);
            params.put("token", userInfo.getToken());
            ((MainHomeActivity) (getActivity())).appAction.callPostService("/add_course_mem_student", params, Void.class, new TypeToken<ApiResponse<Void>>() {
                    }.getType(),
                    new ActionCallbackListener<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            Toast.makeText(getActivity(), "报名成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(String errorEvent, String message) {
                            Utils.shortToastShow(getContext().getApplicationContext(), message);
                        }
                    });
        } else {
            // Sign-in sends the user id as both login_id and user_id, and sends no token.
            params.put("login_id", userInfo.getId());
            params.put("user_id", userInfo.getId());
            params.put("course_id", result);

            ((MainHomeActivity) (getActivity())).appAction.callPostService("/student_sign", params, Void.class, new TypeToken<ApiResponse<Void>>() {
                    }.getType(),
                    new ActionCallbackListener<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            Toast.makeText(getActivity(), "签到成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(String errorEvent, String message) {
                            // Error event 2000 opens the login screen instead of showing the
                            // message.
                            if (errorEvent.equals("2000")) {
                                Intent i = new Intent(getContext().getApplicationContext(), LoginActivity.class);
                                startActivity(i);
                            } else {
                                Utils.shortToastShow(getContext().getApplicationContext(), message);
                            }
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the course list's refreshing state is set and ended again right away,
        // and the notice adapter is told to redraw.
        courseRecyclerView.setRefreshing();
        noticeAdapter.notifyDataSetChanged();
        courseRecyclerView.onRefreshComplete();
    }
}
