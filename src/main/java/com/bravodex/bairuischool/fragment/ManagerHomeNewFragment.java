/*
 * Drives a manager's home screen: a banner carousel fed by the server, shortcut tiles that open
 * manager list screens, a notice icon and a QR scan button. onActivityCreated requests the banner
 * data and wires the views and click handlers. On a first login not yet recorded for this user in
 * shared preferences, it also queues a chain of four guide overlays, where dismissing each opens
 * the next and the last dismissal saves that the guide was seen. Scanned text that comes back to
 * onActivityResult is posted as a course enrollment if it contains a comma, otherwise as a
 * sign-in. The banner items and the autoplay manager are fields shared by the load callback, the
 * click listener and onDestroyView.
 */
package com.bravodex.bairuischool.fragment;

import android.Manifest;
import android.app.Activity;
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
import com.bravodex.bairuischool.activity.manager.MFutureStartListActivity;
import com.bravodex.bairuischool.activity.manager.MKetangPicListActivity;
import com.bravodex.bairuischool.activity.manager.MPingfenAccountListActivity;
import com.bravodex.bairuischool.activity.manager.MQiandaoListActivity;
import com.bravodex.bairuischool.activity.manager.MTongzhiListActivity;
import com.bravodex.bairuischool.activity.manager.MTuikuanListActivity;
import com.bravodex.bairuischool.component.MutiComponent6;
import com.bravodex.bairuischool.component.MutiComponent7;
import com.bravodex.bairuischool.component.MutiComponent8;
import com.bravodex.bairuischool.component.MutiComponent9;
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
 * The host activity must be MainHomeActivity: the banner load and both scan requests cast
 * getActivity() to it to reach its appAction.
 */
public class ManagerHomeNewFragment extends Fragment {

    /**
     * A new manager is created on each successful banner load. It stays null until the first
     * reply, which is why both places that stop it check for null first.
     */
    private AutoPlayManager autoBrocastManager;
    private ImageIndicatorView indicate_view;
    /**
     * Kept in the same order as the banner images, so the position of a clicked page indexes the
     * matching item. Each load empties it first.
     */
    private List<TopNews> topNewsList;
    private ImageView saosao_iv,pingfen_iv,pic_iv,tongzhi_iv,qiandao_iv;
    private LinearLayout start_ll,fatongzhi_ll,pingfen1_ll,picture_ll,people_ll,money_ll;
    /**
     * One code serves both launch paths of CaptureActivity, the direct click and the permission
     * grant, and onActivityResult matches on it.
     */
    public static final int REQUEST_CODE = 111;//请求码  
    /**
     * Passed to requestPermissions and compared in onRequestPermissionsResult; its only job is to
     * tell this request apart.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 1;
    private ImageView notice_iv;
    /**
     * Read from KApplication in onActivityCreated; the last guide step updates its flags and
     * records its id.
     */
    UserInfo userInfo;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_home_managernew,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list must exist before loadLocPic runs, since that method clears it and its success
        // callback fills it.
        topNewsList = new ArrayList<>();
        // This runs before indicate_view is looked up below, so on this call the null check inside
        // loadLocPic skips clearing the indicator. The success callback reads the field at the
        // time it runs.
        loadLocPic();
        indicate_view = (ImageIndicatorView) this.getView().findViewById(R.id.indicate_view);
        indicate_view.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                // When the server returned no items, a fallback drawable is shown and the list is
                // empty. A click on that page fails size()>position for position 0, so nothing
                // opens.
                if (topNewsList!=null && topNewsList.size()>position) {
                    // Type 1 opens course details. Type 2 opens the news screen when status is 0,
                    // otherwise a web banner with the item's URL. Any other type does nothing.
                    if (topNewsList.get(position).getType() == 1) {
                        Intent intent = new Intent(getActivity(), KechengDetailActivity.class);
                        intent.putExtra("courseId", topNewsList.get(position).getId());
                        intent.putExtra("from", 3);
                        intent.putExtra("type", 1);
                        intent.putExtra("isFuture",0);
                        startActivity(intent);
                    } else if (topNewsList.get(position).getType() == 2) {
                        if (topNewsList.get(position).getStatus()==0) {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), NewsActivity.class);
                            // The news screen receives the item id under the key "course_id".
                            intent.putExtra("course_id", topNewsList.get(position).getId());
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), BannerActivity.class);
                            intent.putExtra("url", topNewsList.get(position).getBanner_url());
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        notice_iv = (ImageView)this.getView().findViewById(R.id.notice_iv);
        notice_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SystemListNewActivity.class);
                startActivity(intent);
            }
        });

        saosao_iv = (ImageView)this.getView().findViewById(R.id.saosao_iv);
        qiandao_iv = (ImageView)this.getView().findViewById(R.id.qiandao_iv);
        tongzhi_iv = (ImageView)this.getView().findViewById(R.id.tongzhi_iv);
        pic_iv = (ImageView)this.getView().findViewById(R.id.pic_iv);
        pingfen_iv = (ImageView)this.getView().findViewById(R.id.pingfen_iv);
        // With the permission already granted the capture screen opens at once. Without it, the
        // capture screen opens only later, from onRequestPermissionsResult, once the user grants
        // access.
        saosao_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(getActivity(),
                        android.Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    // 没有权限。去申请权限。
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CALL_CAMERA);

                } else {
                    // 有权限，直接打开扫描。
                    Intent intent = new Intent(getContext(), CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });

        start_ll = (LinearLayout)this.getView().findViewById(R.id.start_ll);
        pingfen1_ll = (LinearLayout)this.getView().findViewById(R.id.pingfen1_ll);
        picture_ll = (LinearLayout)this.getView().findViewById(R.id.picture_ll);
        fatongzhi_ll = (LinearLayout)this.getView().findViewById(R.id.fatongzhi_ll);
        people_ll = (LinearLayout)this.getView().findViewById(R.id.people_ll);
        money_ll = (LinearLayout)this.getView().findViewById(R.id.money_ll);

        start_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),MFutureStartListActivity.class));
            }
        });
        pingfen1_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),MPingfenAccountListActivity.class));
            }
        });
        picture_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),MKetangPicListActivity.class));
            }
        });
        fatongzhi_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),MTongzhiListActivity.class));
            }
        });
        people_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),MQiandaoListActivity.class));
            }
        });
        money_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),MTuikuanListActivity.class));
            }
        });

        // The guide check below calls getId() on this object.
        userInfo = KApplication.getInstance().getUserInfo();
        SharedPreferences sp = getActivity().getSharedPreferences("user", Activity.MODE_PRIVATE);
        // The default is false, so with no stored flag no guide is shown.
        boolean first_login = sp.getBoolean("first_login",false);
        List<String> seenIds = new ArrayList<>();
        // The stored id list is JSON written by the last guide step. Gson with a TypeToken
        // rebuilds it as a List<String>.
        String listjson = sp.getString("list",null);
        if (listjson!=null){
            Gson gson = new Gson();
            seenIds = gson.fromJson(listjson,new TypeToken<List<String>>(){}.getType());
        }
        // The guide shows only when the stored "first_login" flag is true and this user's id is
        // not yet in the saved id list. With no saved JSON, seenIds stays empty, so only the flag
        // decides.
        if (!seenIds.contains(userInfo.getId()) ) {
            if (first_login){
                // post runs the first guide later from the view's message queue, after this setup
                // method has returned, rather than in the middle of it.
                qiandao_iv.post(new Runnable() {
                    @Override
                    public void run() {
                        showGuideView();
                    }
                });
            }
        }
    }

    /**
     * Holds only the most recently created overlay; each step of the chain overwrites it.
     */
    Guide guide;
    /**
     * First of four overlays that share one look but differ in target and component: qiandao_iv,
     * tongzhi_iv, pic_iv and pingfen_iv, in that order. If the user leaves before the fourth is
     * dismissed, nothing is written, first_login stays true and the chain starts over next time.
     */
    public void showGuideView() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(qiandao_iv) //设置索引View
                .setFullingViewId(R.id.main)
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

            // Dismissal, not showing, moves the chain forward; onShown is empty in every step.
            @Override
            public void onDismiss() {
                showGuideView2();
            }
        });
        builder.addComponent(new MutiComponent6());
        guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(true);
        guide.show(getActivity());
    }

    /**
     * Second step, targeting tongzhi_iv with MutiComponent7. It is reached only when the first
     * guide is dismissed.
     */
    public void showGuideView2() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(tongzhi_iv) //设置索引View
                .setFullingViewId(R.id.main)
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
        builder.addComponent(new MutiComponent7());
        guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(true);
        guide.show(getActivity());
    }

    /**
     * Third step, targeting pic_iv with MutiComponent8, and opened when the second guide is
     * dismissed.
     */
    public void showGuideView3() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(pic_iv) //设置索引View
                .setFullingViewId(R.id.main)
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
                showGuideView4();
            }
        });
        builder.addComponent(new MutiComponent8());
        guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(true);
        guide.show(getActivity());
    }

    /**
     * Final step. Only its dismissal records that the user has seen the guide.
     */
    public void showGuideView4() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(pingfen_iv) //设置索引View
                .setFullingViewId(R.id.main)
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
                // The in-memory user is updated along with the preferences, so this session's
                // object matches what is stored.
                userInfo.setFirst_login(false);
                userInfo.setFlag(true);
                // The saved list is Util.list with this id appended, not the seenIds read in
                // onActivityCreated. It goes under the same "list" key that onActivityCreated
                // reads back.
                Util.list.add(userInfo.getId());
                Gson gson = new Gson();
                String listJson = gson.toJson(Util.list);
                SharedPreferences sp = getActivity().getSharedPreferences("user", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("list",listJson);
                // Clearing the flag alone already stops the guide on the next launch, because the
                // check needs first_login to be true.
                editor.putBoolean("first_login",false);
                // commit writes synchronously and returns whether it succeeded; that result is
                // ignored here.
                editor.commit();

            }
        });
        builder.addComponent(new MutiComponent9());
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

    /**
     * Requests banner items and rebuilds the carousel from them. Autoplay is stopped and the old
     * images and items are cleared first, so a repeated call does not mix pages from two loads.
     */
    private void loadLocPic() {
        if (autoBrocastManager != null) {
            autoBrocastManager.stop();
        }
        if (indicate_view != null) {
            indicate_view.clearImg();
        }
        topNewsList.clear();
        Map<String, String> parms = new HashMap<>();
        // The "banner_site" value "0" is sent unchanged with every request.
        parms.put("banner_site", "0");
        // The TypeToken captures the generic type ApiResponse<TopNews>, which a plain class
        // literal cannot express, so the service can parse the reply.
        Type type = new TypeToken<ApiResponse<TopNews>>() {
        }.getType();
        ((MainHomeActivity) getActivity()).appAction.callPostService("/get_first_top_img", parms, TopNews.class, type, new ActionCallbackListener<List<TopNews>>() {
            @Override
            public void onSuccess(List<TopNews> data) {
                // Example: two items give two URLs, each made of Constant.HOST followed by the
                // item's relative banner_img_url. topNewsList gets both items at positions 0 and
                // 1, matching the two pages.
                if (data != null && data.size() != 0) {
                    List<String> urlList = new ArrayList<>();
                    for (TopNews topNews : data) {
                        topNewsList.add(topNews);
                        urlList.add(Constant.HOST + topNews.getBanner_img_url());
                    }
                    indicate_view.setupLayoutByImageUrl(urlList);
                }else {
                    // A null or empty reply shows one local image. topNewsList stays empty, so
                    // clicks on that image are ignored.
                    indicate_view.setupLayoutByDrawable(new Integer[]{R.drawable.banner_pic});
                }
                indicate_view.setIndicateStyle(1);
                indicate_view.show();
                // A new manager is made for every successful load; loadLocPic stopped the previous
                // one before sending the request.
                autoBrocastManager = new AutoPlayManager(indicate_view);
                autoBrocastManager.setBroadcastEnable(true);
                autoBrocastManager.setBroadcastTimeIntevel(3 * 1000, 3 * 1000);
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // The request code here must match the one passed to requestPermissions in the scan button
        // handler.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_CAMERA) {
            // An empty grantResults, as when the request is interrupted, counts as denied. Only
            // the first entry is read, since only the camera permission was requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Intent intent = new Intent(getContext(), CaptureActivity.class);
                Toast.makeText(getActivity(),"打开二维码扫描",Toast.LENGTH_SHORT).show();
                startActivityForResult(intent, REQUEST_CODE);

            } else {
                Utils.shortToastShow(getContext().getApplicationContext(), "请求权限失败！");
            }
        }
        // The superclass is called for every request code, after the camera case has been handled.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; only the extras decide what happens, and nothing is done when
        // data or its extras are null.
        if (requestCode == REQUEST_CODE) {
            //处理扫描结果（在界面上显示）  
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // result_type 1 carries the decoded text under "result_string", 2 means decoding
                // failed, and any other value is ignored.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    Utils.shortToastShow(getContext().getApplicationContext(), result);
                    // The raw text is shown as a toast before it is posted to the server.
                    zxingReturn(result);
                } else if (bundle.getInt("result_type") == 2) {
                    Utils.shortToastShow(getContext().getApplicationContext(), "解析二维码失败");
                }
            }
        }
    }

    /**
     * Scanned text with a comma is treated as an enrollment code in the form "course,hrd"; any
     * other text is a bare course id for signing in. Both requests use the current user from
     * KApplication, not the field.
     */
    private void zxingReturn(String result) {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String,String> params = new HashMap<>();
        if (result.contains(",")){
            // The -1 limit keeps trailing empty fields. "12,34" gives course_id "12" and hrd_id
            // "34". "12," gives ["12", ""], so hrd_id is sent empty; with the default limit the
            // result would be ["12"] and strs[1] would throw. Fields after the second are dropped,
            // so "1,2,3" sends only 1 and 2.
            String[] strs = result.split(",", -1);
            params.put("user_id",userInfo.getId());
            params.put("hrd_id",strs[1]);
            params.put("course_id",strs[0]);
            Log.e("TAG",strs[0]);
            Log.e("TAG",strs[1]);
            params.put("token",userInfo.getToken());
            ((MainHomeActivity)getActivity()).appAction.callPostService("/add_course_mem_student", params, Void.class, new TypeToken<ApiResponse<Void>>() {
            }.getType(), new ActionCallbackListener<Object>() {
                @Override
                public void onSuccess(Object data) {
                    Toast.makeText(getActivity(),"报名成功",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                    Utils.shortToastShow(getContext().getApplicationContext(), message);
                }
            });

        }else {
            // Here the whole scanned text is the course id. The user id is sent twice, as login_id
            // and as user_id, and no token is included.
            params.put("login_id",userInfo.getId());
            params.put("user_id",userInfo.getId());
            params.put("course_id",result);
            ((MainHomeActivity)getActivity()).appAction.callPostService("/student_sign", params, Void.class, new TypeToken<ApiResponse<Void>>() {
            }.getType(), new ActionCallbackListener<Object>() {
                @Override
                public void onSuccess(Object data) {
                    Toast.makeText(getActivity(),"签到成功",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                    // Error event "2000" opens the login screen instead of showing the message;
                    // any other failure is shown as a toast.
                    if (errorEvent.equals("2000")) {
                        Intent i = new Intent(getContext().getApplicationContext(), LoginActivity.class);
                        startActivity(i);
                    }else {
                        Utils.shortToastShow(getContext().getApplicationContext(), message);
                    }
                }
            });
        }
    }
}
