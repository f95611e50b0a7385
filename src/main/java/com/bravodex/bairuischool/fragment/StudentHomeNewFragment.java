/*
 * Drives a student's home screen: it loads a banner carousel from the server, opens other screens
 * from taps on banner items, icons and menu rows, and turns on or hides some rows based on
 * `hrd_id`. `topNewsList` is filled by `loadLocPic` and read by the banner click listener, so a
 * tap position indexes the same items the banner shows. A spotlight guide chains steps through its
 * dismiss callbacks: `showGuideView` leads to `showGuideView2`, then to `showGuideView3`, then to
 * `showGuideView4` only when `hrd_id` is null, empty or "0". The last step saves the user id under
 * "list" in the "user" preferences and clears "first_login", and `onActivityCreated` checks both
 * before it starts the guide. The scan icon asks for camera permission, starts the scanner, and
 * hands its text to `zxingReturn`, which enrols or signs the student in through a POST call.
 */
package com.bravodex.bairuischool.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.bravodex.bairuischool.Constant;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.activity.LoginActivity;
import com.bravodex.bairuischool.activity.MainHomeActivity;
import com.bravodex.bairuischool.activity.NewsActivity;
import com.bravodex.bairuischool.activity.SystemListNewActivity;
import com.bravodex.bairuischool.activity.gonggong.BannerActivity;
import com.bravodex.bairuischool.activity.gonggong.KechengDetailActivity;
import com.bravodex.bairuischool.activity.shouye.DaipingjiaListActivity;
import com.bravodex.bairuischool.activity.shouye.DownListActivity;
import com.bravodex.bairuischool.activity.shouye.FutureStartListActivity;
import com.bravodex.bairuischool.activity.shouye.TuikuanListActivity;
import com.bravodex.bairuischool.activity.shouye.XuexikaListActivity;
import com.bravodex.bairuischool.component.MutiComponent2;
import com.bravodex.bairuischool.component.MutiComponent3;
import com.bravodex.bairuischool.component.MutiComponent4;
import com.bravodex.bairuischool.component.MutiComponent5;
import com.bravodex.bairuischool.imageindicator.AutoPlayManager;
import com.bravodex.bairuischool.imageindicator.ImageIndicatorView;
import com.bravodex.bairuischool.lib_zxing.activity.CaptureActivity;
import com.bravodex.bairuischool.share.Util;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.TopNews;
import com.bravodex.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentHomeNewFragment extends Fragment {
    /**
     * Request code for the camera permission prompt, matched in `onRequestPermissionsResult` to
     * launch the scanner once access is granted.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 1;//相机权限
    /**
     * Request code for the scanner activity; `onActivityResult` ignores any result that carries
     * another code.
     */
    public static final int REQUEST_CODE = 111;
    private ImageIndicatorView indicate_view;
    private AutoPlayManager autoBrocastManager;
    private ImageView daipingjia_iv;
    private ImageView download_iv,xuexika_iv;
    private ImageView notice_iv;
    private ImageView saosao_iv;
    /**
     * Holds the banner items in server order, so index N is the Nth banner image; it stays empty
     * when the fallback drawable is shown.
     */
    private List<TopNews> topNewsList;
    private LinearLayout download1_ll,start_ll,daipingjia_ll,xia_ll,learn_ll,money_ll,download_ll;
    Guide guide;
    UserInfo userInfo;
    /**
     * A field initializer, so it is read once when the fragment object is built, and later changes
     * to the user info are not seen here. A null, "" or "0" value shows the study-card and refund
     * rows and adds the fourth guide step.
     */
    String hrd_id = KApplication.getInstance().getUserInfo().getHrd_id();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // `attachToRoot` is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_studentnew, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // All view lookups go through `getView()`, which only returns the layout after
        // `onCreateView`, so the wiring lives in this callback.
        super.onActivityCreated(savedInstanceState);

        topNewsList = new ArrayList<TopNews>();
        // `indicate_view` has not been looked up yet at this point, so the `clearImg` guard in
        // `loadLocPic` sees null on this first call; the reply callback reads the field when it
        // runs.
        loadLocPic();
        indicate_view = (ImageIndicatorView)getView().findViewById(R.id.indicate_view);
        //设置点击事件
        indicate_view.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {
            @Override
            public void OnItemClick(View v, int Position) {
                // The size check makes taps do nothing while the list is empty. For example, when
                // the server returned no items, the default drawable shows at position 0 but
                // `topNewsList.size()` is 0, so nothing opens.
                if (topNewsList != null && topNewsList.size() > Position) {
                    // Type 1 opens the course detail for the item id, type 2 opens news or a web
                    // banner, and any other type is ignored.
                    if(topNewsList.get(Position).getType() == 1){
                        Intent intent = new Intent(getActivity(), KechengDetailActivity.class);
                        intent.putExtra("courseId", topNewsList.get(Position).getId());
                        intent.putExtra("from", 3);
                        intent.putExtra("type", 1);
                        intent.putExtra("isFuture", 0);
                        startActivity(intent);
                    }else if (topNewsList.get(Position).getType() == 2){
                        // Status 0 sends the item id to `NewsActivity` as "course_id"; any other
                        // status opens `BannerActivity` with the item's `banner_url`.
                        if (topNewsList.get(Position).getStatus() == 0){
                            Intent intent = new Intent();
                            intent.setClass(getContext(),NewsActivity.class);
                            intent.putExtra("course_id", topNewsList.get(Position).getId());
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent();
                            intent.setClass(getContext(), BannerActivity.class);
                            intent.putExtra("url", topNewsList.get(Position).getBanner_url());
                            startActivity(intent);
                        }

                    }

                }


            }
        });
        //消息
        notice_iv = (ImageView)getView().findViewById(R.id.notice_iv);
        notice_iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SystemListNewActivity.class);
                startActivity(intent);
            }
        });
        // These icons are kept in fields because the guide steps use them as highlight targets.
        saosao_iv = (ImageView)getView().findViewById(R.id.saosao_iv);
        daipingjia_iv = (ImageView) getView().findViewById(R.id.daipingjia_iv);
        download_iv = (ImageView) getView().findViewById(R.id.download_iv);
        xuexika_iv = (ImageView) getView().findViewById(R.id.xuexika_iv);
        //扫一扫
        saosao_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the permission is missing, the scanner is not started here; the grant comes
                // back to `onRequestPermissionsResult`, which launches it. The fragment's own
                // `requestPermissions` is used so the result is delivered to this fragment.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission
                        .CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // 申请权限
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CALL_CAMERA);

                } else {
                    Intent intent = new Intent(getContext(), CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
        start_ll = (LinearLayout) getView().findViewById(R.id.start_ll);
        daipingjia_ll = (LinearLayout) getView().findViewById(R.id.daipingjia_ll);
        learn_ll = (LinearLayout) getView().findViewById(R.id.learn_ll);
        download_ll = (LinearLayout) getView().findViewById(R.id.download_ll);
        download1_ll = (LinearLayout) getView().findViewById(R.id.download1_ll);
        money_ll = (LinearLayout) getView().findViewById(R.id.money_ll);
        xia_ll = (LinearLayout) getView().findViewById(R.id.xia_ll);
        // 即将开课

        start_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FutureStartListActivity.class));
            }
        });
        //待评价
        daipingjia_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DaipingjiaListActivity.class);
                intent.putExtra("fromRole", 0);
                startActivity(intent);

            }
        });
        //下载
        download_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DownListActivity.class));
            }
        });
        // 学习卡学生不能看的界面
        if (hrd_id == null || hrd_id.equals("") || hrd_id.equals("0")){
            xia_ll.setVisibility(View.VISIBLE);
            learn_ll.setVisibility(View.VISIBLE);
            money_ll.setVisibility(View.VISIBLE);
            download1_ll.setVisibility(View.GONE);
            //学习卡
            learn_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), XuexikaListActivity.class));
                }
            });
            //退款
            money_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), TuikuanListActivity.class));

                }
            });
        }else {
            learn_ll.setVisibility(View.GONE);
            money_ll.setVisibility(View.GONE);
            download1_ll.setVisibility(View.INVISIBLE);
            xia_ll.setVisibility(View.GONE);
        }
        userInfo = KApplication.getInstance().getUserInfo();
        // The "user" preferences hold the "first_login" flag and, under "list", a JSON array of
        // user ids that have completed the guide; the last guide step writes both.
        final SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // Defaults to false, so a missing key never starts the guide.
        boolean first_login = preferences.getBoolean("first_login", false);
        List<String> datalist = new ArrayList<>();
        String strJson = preferences.getString("list", null);
        // With no stored list, `datalist` stays an empty list and the `contains` test below is
        // false for every id.
        if (strJson != null) {
            Gson gson = new Gson();
            // The Guava `TypeToken` supplies a `java.lang.reflect.Type` for `List<String>`, which
            // Gson accepts to parse the array back into strings.
            datalist = gson.fromJson(strJson, new TypeToken<List<String>>() {
            }.getType());
        }

        // The guide starts only when all three hold: this user id is not in the stored list,
        // "first_login" is true, and the user's `course_first` is true.
        if (!datalist.contains(userInfo.getId())&& first_login) {
            if (userInfo.course_first){
                // Posting to `saosao_iv` defers the guide until the view has been laid out, so the
                // highlight can measure the icon's size and position.
                saosao_iv.post(new Runnable() {
                    @Override
                    public void run() {
                        showGuideView();
                    }
                });
            }
        }


    }



    /**
     * First guide step: highlights the scan icon with `MutiComponent2` and blocks outside touches;
     * dismissing it chains to the second step. `guide` always refers to the step most recently
     * shown.
     */
    public void showGuideView() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(saosao_iv)
                .setFullingViewId(R.id.main)  // set full high target view id
                .setAlpha(80)
                .setHighTargetGraphStyle(1)
                .setHighTargetPaddingBottom(110)
                .setHighTargetPaddingRight(20)
                .setOverlayTarget(false)
                .setExitAnimationId(android.R.anim.fade_out)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                // Dismissal is the only trigger for the next step, so closing one step is what
                // advances the sequence.
                showGuideView2();
            }
        });

        builder.addComponent(new MutiComponent2());
        guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(true);
        guide.show(getActivity());

    }

    /**
     * Second guide step: highlights the evaluation icon with `MutiComponent3`, with padding on
     * both sides, and moves to the third step on dismiss.
     */
    public void showGuideView2() {

        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(daipingjia_iv)
                .setFullingViewId(R.id.main)  // set full high target view id
                .setAlpha(80)
                .setHighTargetGraphStyle(1)
                .setHighTargetPaddingBottom(80)
                .setHighTargetPaddingRight(15)
                .setHighTargetPaddingLeft(15)
                .setOverlayTarget(false)
                .setExitAnimationId(android.R.anim.fade_out)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                showGuideView3();
            }
        });

        builder.addComponent(new MutiComponent3());
        guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(true);
        guide.show(getActivity());

    }



    /**
     * Third guide step: highlights the download icon with `MutiComponent4`; its dismiss either
     * moves on or ends the guide.
     */
    public void showGuideView3() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(download_iv)
                .setFullingViewId(R.id.main)  // set full high target view id
                .setAlpha(80)
                .setHighTargetGraphStyle(1)
                .setHighTargetPaddingBottom(80)
                .setHighTargetPaddingRight(15)
                .setHighTargetPaddingLeft(15)
                .setOverlayTarget(false)
                .setExitAnimationId(android.R.anim.fade_out)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                // Uses the same `hrd_id` test as the row visibility: users who see the study-card
                // row get a fourth step pointing at it, and everyone else finishes the guide here.
                if (hrd_id == null || hrd_id.equals("") || hrd_id.equals("0")){
                    showGuideView4();
                }else {
                    // Marks the in-memory user as past the guide, so the state matches what is
                    // written to preferences below.
                    userInfo.setFirst_login(false);
                    userInfo.setFlag(true);
                    userInfo.can_dianji = true;

                    //引导结束添加数据到集合
                    Util.list.add(userInfo.getId());
                    Gson gson = new Gson();
                    String strJson = gson.toJson(Util.list);
                    SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("list", strJson);
                    editor.putBoolean("first_login", false);
                    // `commit` writes synchronously, so a following `onActivityCreated` reads
                    // "first_login" as false and skips the guide.
                    editor.commit();
                }
            }

        });
        builder.addComponent(new MutiComponent4());
        guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(true);
        guide.show(getActivity());
    }
    /**
     * Fourth guide step, reached only for a null, "" or "0" `hrd_id`: it highlights the study-card
     * icon with `MutiComponent5` and ends the guide with the same save as the third step.
     */
    public void showGuideView4() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(xuexika_iv)
                .setFullingViewId(R.id.main)  // set full high target view id
                .setAlpha(80)
                .setHighTargetGraphStyle(1)
                .setHighTargetPaddingBottom(80)
                .setHighTargetPaddingRight(15)
                .setHighTargetPaddingLeft(15)
                .setOverlayTarget(false)
                .setExitAnimationId(android.R.anim.fade_out)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                // Finishes the guide like the third step's other branch: it updates the in-memory
                // user, adds the id to `Util.list`, and saves the list with "first_login" false.
                userInfo.setFirst_login(false);
                userInfo.setFlag(true);
                userInfo.can_dianji = true;

                //引导结束添加数据到集合
                Util.list.add(userInfo.getId());
                Gson gson = new Gson();
                String strJson = gson.toJson(Util.list);
                SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("list", strJson);
                editor.putBoolean("first_login", false);
                editor.commit();


            }
        });
        builder.addComponent(new MutiComponent5());
        guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(true);
        guide.show(getActivity());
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

    //获取网络图片
    private void loadLocPic(){

        // Stops the old autoplay and clears the old images and items before asking again, so
        // banner positions and `topNewsList` indices cannot drift apart.
        if(autoBrocastManager != null)autoBrocastManager.stop();
        if(indicate_view != null)indicate_view.clearImg();
        topNewsList.clear();
        Map<String, String> parms = new HashMap<String, String>();
        // The endpoint receives "banner_site" as "0".
        parms.put("banner_site", "0");
        // The `ApiResponse<TopNews>` type tells the call how to parse the reply, and the listener
        // receives the resulting `List<TopNews>`.
        java.lang.reflect.Type type = new TypeToken<ApiResponse<TopNews>>(){}.getType();
        ((MainHomeActivity) getActivity()).appAction.callPostService("/get_first_top_img",
                parms,TopNews.class,type,
                new ActionCallbackListener<List<TopNews>>() {
                    @Override
                    public void onSuccess(List<TopNews> data) {
                        // 图片
                        if (data != null && data.size() != 0){
                            List<String> urlList = new ArrayList<>();
                            for (TopNews tn : data) {
                                // Items and URLs are added in the same loop, so each image URL
                                // shares its index with the item the click listener will open.
                                topNewsList.add(tn);

                                // Each image URL is `Constant.HOST` with the item's relative
                                // `banner_img_url` appended.
                                urlList.add(Constant.HOST + tn.getBanner_img_url());
                            }

                            indicate_view.setupLayoutByImageUrl(urlList);
                        } else {
                            // A null or empty reply shows one local drawable, and `topNewsList`
                            // stays empty, so taps on it are ignored.
                            indicate_view.setupLayoutByDrawable(new Integer[]{R.drawable.banner_pic});
                        }


                        indicate_view.setIndicateStyle(1);
                        indicate_view.show();
                        // A new manager is made on each successful load; both autoplay intervals
                        // are 3 × 1000 = 3000 milliseconds.
                        autoBrocastManager = new AutoPlayManager(indicate_view);
                        autoBrocastManager.setBroadcastEnable(true);
                        autoBrocastManager.setBroadcastTimeIntevel(3 * 1000, 3 * 1000);
                        autoBrocastManager.loop();
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        // On failure the indicator is left without new images and no autoplay
                        // manager is created. A reply after the fragment was detached shows
                        // nothing: getContext() is null then.
                        if (!isAdded()) {
                            return;
                        }
                        Utils.shortToastShow(getContext().getApplicationContext(),message);
                    }
                });
    }

    //权限申请的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_CAMERA:
                // An empty `grantResults` array is treated the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 申请成功，进行相应操作
                    Intent intent = new Intent(getContext(), CaptureActivity.class);

                    Toast.makeText(getActivity(), "打开二维码扫描", Toast.LENGTH_SHORT).show();
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    // 申请失败
                    Utils.shortToastShow(getContext().getApplicationContext(), "请求权限失败！");
                }
        }

        // The superclass call runs for every request code, including ones this switch does not
        // handle.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //摄像头扫描后返回的数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 扫描二维码/条码回传
        if (requestCode == REQUEST_CODE && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (bundle.getInt("result_type") == 1) {

                    String result = bundle.getString("result_string");
                    zxingReturn(result);

                } else if (bundle.getInt("result_type") == 2) {
                    Utils.shortToastShow(getContext().getApplicationContext(), "解析二维码失败");
                }
            }
        }
    }
    /**
     * 扫描回传解析
     */
    private void zxingReturn(String result) {
        // Reads the current user info at call time, not the `userInfo` field that
        // `onActivityCreated` set.
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<>();
        // Scanned text without a comma is a course id for sign-in. Text with a comma is split into
        // a course id and an `hrd_id` for enrolment, and the word "series" anywhere in it selects
        // the course-series endpoint. For example, "12,34" sends course_id "12" and hrd_id "34" to
        // "/add_course_mem_student".
        if (result.contains(",")){
            if (result.contains("series")){
                // A limit of -1 keeps trailing empty parts, and text containing a comma always
                // splits into at least two parts. So "12," gives course_id "12" and an empty
                // hrd_id, and `strs[1]` always exists.
                String[] strs = result.split(",", -1);
                params.put("user_id", userInfo.getId());
                params.put("hrd_id", strs[1]);
                params.put("course_id", strs[0]);
                Log.e("TAG",strs[0]);
                Log.e("TAG",strs[1]);
                // The enrolment calls send the user's token; the sign-in call below does not.
                params.put("token", userInfo.getToken());
                ((MainHomeActivity) getActivity()).appAction.callPostService("/add_courseserial_mem_student", params, Void.class,
                        new TypeToken<ApiResponse<Void>>(){}.getType(), new ActionCallbackListener<Object>() {
                            @Override
                            public void onSuccess(Object d) {
                                Toast.makeText(getActivity(), "报名成功", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(String errorEvent, String message) {
                                Utils.shortToastShow(getContext().getApplicationContext(), message);
                            }
                        });
            }else {
                // Same parsing as the series branch, sent to the single-course enrolment endpoint
                // instead.
                String[] strs = result.split(",", -1);
                params.put("user_id", userInfo.getId());
                params.put("hrd_id", strs[1]);
                params.put("course_id", strs[0]);
                Log.e("TAG",strs[0]);
                Log.e("TAG",strs[1]);
                params.put("token", userInfo.getToken());
                ((MainHomeActivity) getActivity()).appAction.callPostService("/add_course_mem_student", params, Void.class,
                        new TypeToken<ApiResponse<Void>>(){}.getType(), new ActionCallbackListener<Object>() {
                            @Override
                            public void onSuccess(Object d) {
                                Toast.makeText(getActivity(), "报名成功", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(String errorEvent, String message) {
                                Utils.shortToastShow(getContext().getApplicationContext(), message);
                            }
                        });
            }

        }else {
            // Sign-in sends the user id as both "login_id" and "user_id", with the whole scanned
            // text as "course_id".
            params.put("login_id", userInfo.getId());
            params.put("user_id", userInfo.getId());
            params.put("course_id", result);
            ((MainHomeActivity) getActivity()).appAction.callPostService("/student_sign", params, Void.class,
                    new TypeToken<ApiResponse<Void>>(){}.getType(), new ActionCallbackListener<Object>() {
                        @Override
                        public void onSuccess(Object d) {
                            Toast.makeText(getActivity(), "签到成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(String errorEvent, String message) {
                            // Error event "2000" opens the login screen instead of showing the
                            // server's message; every other failure shows the message in a toast.
                            if (errorEvent.equals("2000")) {
                                Intent i = new Intent(getContext()
                                        .getApplicationContext(), LoginActivity.class);
                                startActivity(i);
                            } else {
                                Utils.shortToastShow(getContext().getApplicationContext(),message);
                            }
                        }
                    });
        }

    }



}
