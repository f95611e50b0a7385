/*
 * Builds a trainer's home screen: a server-loaded banner carousel, a grid of entries that each
 * open a list activity, a QR scanner for enrollment or sign-in, and a three-step first-login
 * guide. onActivityCreated wires everything: it requests the banners, binds the views and
 * listeners, and decides from the "user" preferences whether to start the guide chain. Banner taps
 * index into topNewsList, which loadLocPic fills in the same order as the image URLs it hands to
 * the indicator. A scan goes from the camera permission check through CaptureActivity to
 * onActivityResult, which passes the decoded text to zxingReturn. The host must be a
 * MainHomeActivity, since both network paths cast getActivity() to it.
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
import com.bravodex.bairuischool.activity.trainer.DownloadListActivity;
import com.bravodex.bairuischool.activity.trainer.JiangStartListActivity;
import com.bravodex.bairuischool.activity.trainer.KetangPicListActivity;
import com.bravodex.bairuischool.activity.trainer.PeopleAccountListActivity;
import com.bravodex.bairuischool.activity.trainer.PeopleAccountListActivity1;
import com.bravodex.bairuischool.activity.trainer.TRTuikuanListActivity;
import com.bravodex.bairuischool.activity.trainer.XuexikaListActivity;
import com.bravodex.bairuischool.activity.trainer.YipingjiaListActivity;
import com.bravodex.bairuischool.component.MutiComponent11;
import com.bravodex.bairuischool.component.MutiComponent12;
import com.bravodex.bairuischool.component.MutiComponent13;
import com.bravodex.bairuischool.imageindicator.AutoPlayManager;
import com.bravodex.bairuischool.imageindicator.ImageIndicatorView;
import com.bravodex.bairuischool.lib_zxing.activity.CaptureActivity;
import com.bravodex.bairuischool.share.Util;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.TopNews;
import com.bravodex.model.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every view field below is bound in onActivityCreated, so the click handlers and the guide
 * methods depend on that callback having run first.
 */
public class TrainerHomeNewFragment extends Fragment{
    private LinearLayout people_ll;//授课人账户
    private LinearLayout money_ll;//退款申请单
    private LinearLayout download_ll;//档案资料下载
    private LinearLayout picture_ll;//课堂照片及视频
    private LinearLayout daipingjia_ll;//查看待评价
    private LinearLayout kanpingjia_ll;//查看已评价
    private LinearLayout ll_qiandao;//签到（扫码）
    private LinearLayout learn_ll;//bianji学习卡
    private LinearLayout start_ll;
    /**
     * Replaced by a new instance on each successful banner load; loadLocPic and onDestroyView stop
     * the current one before it is dropped or its view goes away.
     */
    private AutoPlayManager autoBrocastManager;
    /**
     * Holds the banner items in the same order as the image URLs, so a carousel position indexes
     * straight into it; it stays empty when the server returns nothing and the default drawable is
     * shown.
     */
    private List<TopNews> topNewsList;
    private ImageIndicatorView indicate_view;
    private ImageView saosao_iv;//点击跳转扫码界面
    private ImageView notice_iv;//点击跳转消息通知界面
    private ImageView xuexika_iv;//编辑学习卡
    private ImageView people_iv;//查看回复页面
    private ImageView kanpingjia_iv;//查看已评价
    /**
     * Request code for the camera permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 1;
    /**
     * Request code for the scanner activity; onActivityResult ignores any result that does not
     * carry it.
     */
    public static final int REQUEST_CODE = 111;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home_trainernew, container, false);
        return view;
    }
    /**
     * Cached in onActivityCreated and read again when the last guide step closes, where its flags
     * are updated in memory.
     */
    UserInfo userInfo;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        topNewsList = new ArrayList<>();
        // Runs before indicate_view is looked up, so on this first call the null check in
        // loadLocPic skips clearImg; the reply handlers read the field when they run.
        loadLocPic();
        indicate_view = (ImageIndicatorView) getView().findViewById(R.id.indicate_view);
        indicate_view.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                // Guards against a position past the list, e.g. when the server sent no banners:
                // the carousel then shows one default drawable while topNewsList is empty, so a
                // tap at position 0 fails 0 < 0 and does nothing.
                if(topNewsList != null&&topNewsList.size()>position){
                    if(topNewsList.get(position).getType() == 1){//跳转课程详情
                        Intent intent = new Intent(getActivity(), KechengDetailActivity.class);
                        intent.putExtra("courseId",topNewsList.get(position).getId());
                        intent.putExtra("from",3);//首页轮播
                        intent.putExtra("type",1);//视频课程
                        intent.putExtra("isFuture",0);//不是最近课程
                     startActivity(intent);
                 }
                    else if(topNewsList.get(position).getType() == 2){//跳转图文课程
                        if(topNewsList.get(position).getStatus()==0){//内容类型为文本
                            Intent intent = new Intent();
                            intent.setClass(getContext(),NewsActivity.class);
                            intent.putExtra("course_id",topNewsList.get(position).getId());
                            startActivity(intent);
                        }else{//内容类型为WEB
                            Intent intent = new Intent();
                            intent.setClass(getContext(),BannerActivity.class);
                            intent.putExtra("url",topNewsList.get(position).getBanner_url());
                            startActivity(intent);
                        }

                    }
                }
            }
        });

        notice_iv = (ImageView) getView().findViewById(R.id.notice_iv);
        notice_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SystemListNewActivity.class);
                startActivity(intent);
            }
        });

        //知识培训  扫码签到
        saosao_iv = (ImageView) getView().findViewById(R.id.saosao_iv);
        xuexika_iv = (ImageView)getView().findViewById(R.id.xuexika_iv);
        people_iv = (ImageView)getView().findViewById(R.id.people_iv);
        kanpingjia_iv = (ImageView)getView().findViewById(R.id.kanpingjia_iv);
        saosao_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner opens directly only when the camera permission is already held;
                // otherwise the prompt's answer decides in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The fragment's own requestPermissions is used so the answer is delivered to
                    // this fragment's onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.CAMERA},
                            MY_PERMISSIONS_REQUEST_CALL_CAMERA);
                } else {
                    Intent intent = new Intent(getContext(), CaptureActivity.class);
                    // Started for a result so the decoded text comes back to onActivityResult
                    // under REQUEST_CODE.
                    startActivityForResult(intent,REQUEST_CODE);
                }
            }
        });

        ll_qiandao = (LinearLayout) getView().findViewById(R.id.ll_qiandao);
        start_ll = (LinearLayout) getView().findViewById(R.id.start_ll);
        daipingjia_ll = (LinearLayout) getView().findViewById(R.id.daipingjia_ll);
        kanpingjia_ll = (LinearLayout) getView().findViewById(R.id.kanpingjia_ll);
        download_ll = (LinearLayout) getView().findViewById(R.id.download_ll);
        people_ll = (LinearLayout) getView().findViewById(R.id.people_ll);
        picture_ll = (LinearLayout) getView().findViewById(R.id.picture_ll);
        learn_ll = (LinearLayout) getView().findViewById(R.id.learn_ll);
        money_ll = (LinearLayout)getView().findViewById(R.id.money_ll);

        // Each entry below starts its list activity with no extras, except the pending-review
        // entry, which passes fromRole set to 1.
        ll_qiandao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PeopleAccountListActivity1.class));
            }
        });

        start_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), JiangStartListActivity.class));
            }
        });


        daipingjia_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DaipingjiaListActivity.class);
                intent.putExtra("fromRole",1);
                startActivity(intent);
            }
        });

        kanpingjia_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), YipingjiaListActivity.class));
            }
        });

        //档案资料下载

        download_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DownloadListActivity.class));
            }
        });

        //授课人账户
        people_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PeopleAccountListActivity.class));
            }
        });
        //课堂拍照及视频
        picture_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), KetangPicListActivity.class));
            }
        });
        //编辑学习卡
        learn_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), XuexikaListActivity.class));
            }
        });
        //退款列表
        money_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                startActivity(new Intent(getActivity(), TRTuikuanListActivity.class));
            }
        });
//判断当前用户是否为首次登陆
         userInfo = KApplication.getInstance().getUserInfo();
        // The "user" preferences hold the two keys used here: a first_login flag, read as false
        // when absent, and "list", a JSON array of user ids that have already finished the guide.
        SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        boolean first_login = preferences.getBoolean("first_login", false);
        List<String> datalist = new ArrayList<String>();
        // With no stored list the empty ArrayList above stands, so the current user counts as not
        // yet guided.
        String strJson = preferences.getString("list",null);
        if(strJson != null){
            Gson gson = new Gson();
            // TypeToken here is Guava's reflect class; Gson accepts the java.lang.reflect.Type it
            // returns.
            datalist = gson.fromJson(strJson,new TypeToken<List<String>>(){}.getType());
        }
        // The guide shows only when all three hold: the id is missing from the stored list,
        // first_login is true, and the user's course_first flag is set; e.g. on a device whose
        // preferences never had first_login written, no guide appears, since the flag defaults to
        // false.
        if(!datalist.contains(userInfo.getId())){//首次登陆
            if(first_login){//显示引导页
                if(userInfo.course_first){
                    // Posted to xuexika_iv so showGuideView runs on a later turn of the main
                    // thread, after the hierarchy has had a chance to lay out the first target it
                    // highlights.
                    xuexika_iv.post(new Runnable() {
                        @Override
                        public void run() {
                            showGuideView();
                        }

                    });

                }

            }

        }
    }

    /**
     * Points at whichever of the three guide steps is current; each showGuideView method
     * overwrites it.
     */
    Guide guide;
    /**
     * Step one of three: highlights xuexika_iv, and its dismissal starts showGuideView2, whose
     * dismissal in turn starts showGuideView3; only the last step records that the guide was seen.
     */
    public void showGuideView() {

      //学习卡
        GuideBuilder builder = new GuideBuilder();
        // All three steps share these settings and differ only in target view and component, so a
        // change here usually belongs in all three builders.
        builder.setTargetView(xuexika_iv)
                .setFullingViewId(R.id.main) // 不设置，引导图和目标会同时移动
                .setAlpha(80)
                .setHighTargetGraphStyle(1)
                .setHighTargetPaddingBottom(80) // 增加底部的padding，裁剪圆形
                .setHighTargetPaddingRight(15) // 增加右边的padding，裁剪圆形
                .setHighTargetPaddingLeft(15) // 增加左边的padding，裁剪圆形
                .setOverlayTarget(false)////不裁剪圆形，显示为实心颜色
                .setExitAnimationId(android.R.anim.fade_out)    //以动画的形式移除引导图
                .setOutsideTouchable(false);


        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                showGuideView2();
            }
        });
        // MutiComponent11 supplies the explanation view for this step; steps two and three use
        // MutiComponent12 and MutiComponent13.
        builder.addComponent(new MutiComponent11());   //设置讲解view
        guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(true);      //设置是否需要检查目标没完全在屏幕内的时候，自动移动。
        guide.show(getActivity());        //传入Activity或者Fragment对象或者DialogFragment对象，guide会自动添加到顶层窗口



    }
    /**
     * Step two: highlights people_iv and chains to showGuideView3 when dismissed.
     */
    public void showGuideView2() {

        //查看回复
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(people_iv)
                .setFullingViewId(R.id.main) // 不设置，引导图和目标会同时移动
                .setAlpha(80)
                .setHighTargetGraphStyle(1)
                .setHighTargetPaddingBottom(80) // 增加底部的padding，裁剪圆形
                .setHighTargetPaddingRight(15) // 增加右边的padding，裁剪圆形
                .setHighTargetPaddingLeft(15) // 增加左边的padding，裁剪圆形
                .setOverlayTarget(false)////不裁剪圆形，显示为实心颜色
                .setExitAnimationId(android.R.anim.fade_out)    //以动画的形式移除引导图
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
        builder.addComponent(new MutiComponent12());   //设置讲解view
        guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(true);      //设置是否需要检查目标没完全在屏幕内的时候，自动移动。
        guide.show(getActivity());        //传入Activity或者Fragment对象或者DialogFragment对象，guide会自动添加到顶层窗口



    }

    /**
     * Final step: highlights kanpingjia_iv, and its dismissal is the only place the guide is
     * recorded as seen, so leaving during an earlier step changes neither the stored list nor
     * first_login.
     */
    public void showGuideView3() {

        //查看已评论
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(kanpingjia_iv)
                .setFullingViewId(R.id.main) // 不设置，引导图和目标会同时移动
                .setAlpha(80)
                .setHighTargetGraphStyle(1)
                .setHighTargetPaddingBottom(80) // 增加底部的padding，裁剪圆形
                .setHighTargetPaddingRight(15) // 增加右边的padding，裁剪圆形
                .setHighTargetPaddingLeft(15) // 增加左边的padding，裁剪圆形
                .setOverlayTarget(false)////不裁剪圆形，显示为实心颜色
                .setExitAnimationId(android.R.anim.fade_out)    //以动画的形式移除引导图
                .setOutsideTouchable(false);


        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                // The in-memory UserInfo is updated here as well as the preferences below.
                userInfo.setFirst_login(false);//首次登陆置为false
                userInfo.setFlag(true);
                userInfo.can_dianji = true;
                // The id is appended to the shared Util.list, and that whole list is what gets
                // serialized and stored under "list", replacing the earlier value.
                Util.list.add(userInfo.getId());
                Gson gson = new Gson();
                String strJson = gson.toJson(Util.list);
                SharedPreferences settings = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("list", strJson);
                // Clearing first_login means later starts fail the check in onActivityCreated even
                // for an id missing from the list.
                editor.putBoolean("first_login", false);
                // commit writes synchronously before this dismissal callback returns.
                editor.commit();
            }
        });
        builder.addComponent(new MutiComponent13());   //设置讲解view
        guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(true);      //设置是否需要检查目标没完全在屏幕内的时候，自动移动。
        guide.show(getActivity());        //传入Activity或者Fragment对象或者DialogFragment对象，guide会自动添加到顶层窗口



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
     * Fetches the home banners and rebuilds the carousel; it can run again to refresh, because it
     * first stops the running autoplay, clears the indicator's images and empties topNewsList so
     * items from an earlier load do not linger.
     */
    private void loadLocPic() {
        if (autoBrocastManager != null) {
            autoBrocastManager.stop();
        }
        if (indicate_view != null) {
            indicate_view.clearImg();
        }

        topNewsList.clear();
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("banner_site","0");//首页轮播
        // response类型
        Type responseType = new TypeToken<ApiResponse<TopNews>>() {}.getType();
        ((MainHomeActivity)getActivity()).appAction.callPostService("/get_first_top_img",parms,TopNews.class,responseType, new ActionCallbackListener<List<TopNews>>() {
            @Override
            public void onSuccess(List<TopNews> data) {

                // A null or empty reply falls back to the bundled banner_pic drawable, leaving
                // topNewsList empty so the click handler ignores taps.
                if (data == null||data.size()==0) {
                    indicate_view.setupLayoutByDrawable(new Integer[] {
                            R.drawable.banner_pic });
                } else{

                    List<String> urlList = new ArrayList<String>();

                    for(TopNews t:data){ //每个都对应不同的图片、内容url等
                        // Added in step with the URL below so carousel position i maps to
                        // topNewsList item i.
                        topNewsList.add(t);

                        // Banner paths are prefixed with Constant.HOST by plain concatenation;
                        // e.g. a path "img/a.png" becomes HOST followed directly by "img/a.png",
                        // with no separator added, so any slash has to come from one of the two
                        // parts.
                        urlList.add(Constant.HOST + t.getBanner_img_url());
                    }


                   //通过字符串 URL 设置轮播
                    indicate_view.setupLayoutByImageUrl(urlList);
                }

                // 动态指定样式
                indicate_view.setIndicateStyle(1);

                // 启动轮播图片
                indicate_view.show();

                // 轮播业务逻辑 处理类
                autoBrocastManager = new AutoPlayManager(indicate_view);

                // The new manager replaces any earlier one in the field; that earlier one was
                // already stopped at the top of loadLocPic.
                autoBrocastManager.setBroadcastEnable(true);        // 设置自动轮播
                autoBrocastManager.setBroadcastTimeIntevel(3000, 3000);// 设置轮播时间
                // loop starts the rotation; onDestroyView calls stop on this same instance.
                autoBrocastManager.loop();// 开始轮播
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // A reply after the fragment was detached shows nothing: getContext() is null
                // then.
                if (!isAdded()) {
                    return;
                }
                Utils.shortToastShow(getContext().getApplicationContext(),message);
            }
        });


    }
    //扫码


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the camera request code is handled; other codes fall through to the superclass call
        // below.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_CAMERA:
                // An empty grantResults array means the request was interrupted, and it is treated
                // like an explicit refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getContext(), CaptureActivity.class);
                    Toast.makeText(getActivity(),"打开二维码扫描",Toast.LENGTH_SHORT).show();
                    // Same request code as the direct path in the scan button, so onActivityResult
                    // handles both alike.
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    Utils.shortToastShow(getContext().getApplicationContext(),"请求权限失败！");
                }
                break;

            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 二维码返回值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only answers from the scanner that carry a data Intent are read; a scan that returns
        // none does nothing.
        if (requestCode == REQUEST_CODE && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // result_type 1 carries the decoded text in result_string and 2 reports a decode
            // failure; a missing key reads as 0 from getInt and matches neither branch.
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                zxingReturn(result);
            } else if (bundle.getInt("result_type") == 2) {
                Utils.shortToastShow(getContext().getApplicationContext(),"解析二维码失败");
            }
        }
    }
    //签到的处理
    private void zxingReturn(String result) {
        // Read from the application rather than the userInfo field; its id is sent by both
        // requests and its token only by the enrollment request.
        UserInfo user = KApplication.getInstance().getUserInfo();
        //判断result  是报名还是签到
        Map<String, String> params = new HashMap<String, String>();
        // A comma in the scanned text selects enrollment (course id, then the referring user's
        // id); text without one is taken whole as a course id for sign-in. E.g. "12,34" enrolls in
        // course 12 with hrd_id 34, while "12" signs in to course 12.
        if(result.contains(",")){
            //报名
            String[] strs = result.split(",", -1);
            params.put("user_id", user.getId());
            // The limit -1 keeps empty fields, so a code such as "12," still gives two fields
            // (course 12 and an empty referrer).
            params.put("hrd_id", strs[1]);//推荐人Id
            // Only the first two fields are sent; in "12,34,56" the 56 is dropped. The contains
            // check guarantees strs has at least two entries.
            params.put("course_id", strs[0]);
            Log.e("TAG",strs[0]);
            Log.e("TAG",strs[1]);
            params.put("token", user.getToken());
            // Void response type, since the callbacks act only on success or failure and read no
            // payload.
            Type responseType=new TypeToken<ApiResponse<Void>>(){}.getType();
            ((MainHomeActivity) getActivity()).appAction.callPostService("/add_course_mem_student", params, Void.class,responseType, new ActionCallbackListener<Object>() {
                @Override
                public void onSuccess(Object data) {
                    Toast.makeText(getActivity(),"报名成功",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                    Utils.shortToastShow(getContext().getApplicationContext(),message);
                }
            });

        }else{
            //签到
            params.put("login_id", user.getId());
            // login_id and user_id both carry the current user's id; unlike enrollment, no token
            // is sent.
            params.put("user_id", user.getId());
            params.put("course_id", result);

            Type responseType = new TypeToken<ApiResponse<Void>>() {
            }.getType();
            ((MainHomeActivity) getActivity()).appAction.callPostService("/student_sign", params, Void.class, responseType, new ActionCallbackListener<Object>() {
                @Override
                public void onSuccess(Object data) {
                    Toast.makeText(getActivity(), "签到成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                    // Error code "2000" opens LoginActivity; any other failure only shows the
                    // server's message.
                    if (errorEvent.equals("2000")) {
                        // getContext() must be non-null here, so this path relies on the fragment
                        // still being attached when the reply arrives.
                        Intent i = new Intent(getContext().getApplicationContext(), LoginActivity.class);
                        startActivity(i);

                    } else {
                        Utils.shortToastShow(getContext().getApplicationContext(), message);
                    }

                }
            });
        }
    }
}
