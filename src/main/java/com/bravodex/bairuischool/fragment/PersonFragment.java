/*
 * Shows the signed-in user's profile screen and sends each of its rows to a screen, dialog or
 * action. The view is built and wired in onCreateView, and each onStart refreshes the header from
 * the user and authority level held by KApplication. Tapping a row opens an activity or a dialog,
 * clears the cache, or opens the app's market page. Logout clears the stored user and the
 * application state, asks the server to log out, and replaces the home screen with the login
 * screen. A new avatar from HeadImgActivity comes back through onActivityResult.
 */
package com.bravodex.bairuischool.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.CacheUtils;
import com.google.common.reflect.TypeToken;
import com.bravodex.bairuischool.Constant;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.activity.AboutusActivity;
import com.bravodex.bairuischool.activity.HeadImgActivity;
import com.bravodex.bairuischool.activity.LoginActivity;
import com.bravodex.bairuischool.activity.MainHomeActivity;
import com.bravodex.bairuischool.activity.ModifyInfoActivity;
import com.bravodex.bairuischool.activity.ModifyPwdActivity;
import com.bravodex.bairuischool.activity.SuggestActivity;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.dialog.CustomEnlargeDialog;
import com.bravodex.bairuischool.dialog.CustomSelectDialog;
import com.bravodex.bairuischool.util.ImageUtils;
import com.bravodex.bairuischool.util.UmengUtils;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.bairuischool.views.RoundImageView;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.core.AppAction;
import com.bravodex.model.PersonInf;
import com.bravodex.model.UserInfo;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment itself is the click listener for every row it wires, and onClick tells the rows
 * apart by view id.
 */
public class PersonFragment extends Fragment implements View.OnClickListener {
    private  TextView companyName,phone,name,pxName;
    private RoundImageView headImg;
    private LinearLayout grxx,xgmm,yjfk,aboutme;
    private LinearLayout cln,vrn,sk,llPx,yhpf;
    /**
     * Set each time checkAuthory runs, to the dearxy folder on external storage.
     */
    private File appDir;
    /**
     * Holds the last avatar bitmap returned by HeadImgActivity.
     */
    private Bitmap bit;
    /**
     * Copy of the application's user, read again in initView and onStart; dialogLogout takes the
     * token from it after the application's copy is cleared.
     */
    private UserInfo userInfo;
    private File imgAddr ;
    private Button logoutBtn;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_person,container,false);
        initView(view);
        return view;
    }

    /**
     * Requires KApplication to hold a user already, since getUserInfo() is dereferenced here
     * without a null check.
     */
    private void initView(View v) {
        companyName = (TextView)v.findViewById(R.id.tv_company);
        llPx = (LinearLayout)v.findViewById(R.id.ll_px);
        phone =(TextView)v.findViewById(R.id.tv_phone);
        name = (TextView)v.findViewById(R.id.tv_name);
        pxName= (TextView)v.findViewById(R.id.tv_px_name);
        headImg = (RoundImageView)v.findViewById(R.id.riv_head);
        headImg.setOnClickListener(this);
        grxx = (LinearLayout) v.findViewById(R.id.grxx_line);
        grxx.setOnClickListener(this);
        xgmm = (LinearLayout) v.findViewById(R.id.xgmm_line);
        xgmm.setOnClickListener(this);
        yjfk = (LinearLayout) v.findViewById(R.id.yjfk_line);
        yjfk.setOnClickListener(this);
        aboutme = (LinearLayout)v.findViewById(R.id.gywm_line);
        aboutme.setOnClickListener(this);
        logoutBtn = (Button)v.findViewById(R.id.login_out) ;
        logoutBtn.setOnClickListener(this);
        cln = (LinearLayout) v.findViewById(R.id.qlhc_line);
        cln.setOnClickListener(this);
        vrn = (LinearLayout) v.findViewById(R.id.rjgx_line);
        vrn.setOnClickListener(this);
        sk = (LinearLayout) v.findViewById(R.id.sk_line);
        sk.setOnClickListener(this);
        yhpf = (LinearLayout) v.findViewById(R.id.yhpf_line);
        yhpf.setOnClickListener(this);
        userInfo = KApplication.getInstance().getUserInfo();
        // A null or empty avatar path shows the round_tx drawable; otherwise the relative path is
        // joined to Constant.HOST, e.g. "/a.jpg" becomes HOST + "/a.jpg", and round_tx also covers
        // loading and failure.
        if (userInfo.getHead_img_url() == null || userInfo.getHead_img_url().equals("")) {
            headImg.setImageResource(R.drawable.round_tx);
        } else {
            Picasso.get().load(Constant.HOST + userInfo.getHead_img_url()).placeholder(R.drawable.round_tx).error(R.drawable.round_tx).into(headImg);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // The header is refreshed on every start so an edit made in ModifyInfoActivity shows on
        // return.
        userInfo = KApplication.getInstance().getUserInfo() ;
        // Only the phone and the fields set in checkAuthory are refreshed per start; the avatar is
        // loaded once in initView.
        phone.setText(userInfo.getPhone());
        checkAuthory();
    }

    /**
     * Makes sure the dearxy folder exists, then lays out the header by authority level: 1 and 2
     * hide the training row and sk, 0 may hide company and training and requests member_infoById,
     * and any other value hides training and company but leaves sk as laid out.
     */
    private void checkAuthory(){
        String storePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "dearxy";
        appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        int authory = KApplication.getInstance().getAuthory();
        String authorityName = KApplication.getInstance().getUserInfo().getAuthority_name() ;
        companyName.setText(userInfo.getCompany());
        if(authory == 1){
            // Html.fromHtml renders the authority name in parentheses after the user's name in a
            // lighter colour, e.g. name A with authority B reads "A(B)" with "(B)" coloured.
            String info = userInfo.getName() + "<font color='#ffd7a2'>(" + authorityName + ")</font>";
            llPx.setVisibility(View.GONE);
            name.setText(Html.fromHtml(info));
            sk.setVisibility(View.INVISIBLE);
        }else if(authory == 2){
            String info = userInfo.getName() + "<font color='#ffd7a2'>(" + authorityName + ")</font>";
            llPx.setVisibility(View.GONE);
            name.setText(Html.fromHtml(info));
            sk.setVisibility(View.INVISIBLE);
        }else if(authory == 0){
            // An empty hrd_id and the value "0" are treated alike, and both hide the company and
            // training rows.
            if(TextUtils.isEmpty(userInfo.getHrd_id()) || userInfo.getHrd_id().equals("0")){
                companyName.setVisibility(View.GONE);
                llPx.setVisibility(View.GONE);
            }

            String info = userInfo.getName() + "<font color='#ffd7a2'>(" + authorityName + ")</font>";
            name.setText(Html.fromHtml(info));
            // Shows the hr name and hr phone joined by a slash, e.g. "C/123".
            pxName.setText(userInfo.getHr_name()+"/"+userInfo.getHr_phone());
            UserInfo userinfo = KApplication.getInstance().getUserInfo() ;
            Map<String, String> parms = new HashMap<>();
            parms.put("user_id", userinfo.getId());
            parms.put("token", userinfo.getToken());
            // The anonymous TypeToken subclass keeps the full generic type ApiResponse<PersonInf>,
            // which erasure would otherwise lose, for decoding the response.
            Type type = new TypeToken<ApiResponse<PersonInf>>() {
            }.getType();
            ((MainHomeActivity) getActivity()).appAction.callPostService("/member_infoById", parms, PersonInf.class, type, new ActionCallbackListener<PersonInf>() {
                        @Override
                        public void onSuccess(PersonInf data) {
                            if(data.getRb_num() != null){
                            }
                        }

                        @Override
                        public void onFailure(String errorEvent, String message) {
                            // Failures show the server's message as a short toast.
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
            );
            sk.setVisibility(View.INVISIBLE);
        } else {
            String info = userInfo.getName() + "<font color='#ffd7a2'>(" + authorityName + ")</font>";
            llPx.setVisibility(View.GONE);
            name.setText(Html.fromHtml(info));
            companyName.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            // Only the avatar uses startActivityForResult, with request code 1; the new image
            // arrives in onActivityResult.
            case R.id.riv_head:
                Intent intent = new Intent(getActivity(), HeadImgActivity.class);
                startActivityForResult(intent,1);

                break;
            case R.id.grxx_line:
                intent = new Intent(getActivity(), ModifyInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.xgmm_line:
                intent = new Intent(getActivity(),ModifyPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.yjfk_line:
                intent = new Intent(getActivity(), SuggestActivity.class);
                startActivity(intent);
                break;
            // CacheUtils.clear() runs on the UI thread between showing and closing the progress
            // dialog, so the dialog lasts only as long as the clear, and the confirmation appears
            // afterwards.
            case R.id.qlhc_line:
                Utils.showProgressDialog(getActivity());
                CacheUtils.getInstance().clear();

                Utils.closeDialog();
                dialogClean();
                break;
            case R.id.yhpf_line:

                // Opens the market details page for this app's own package name.
                launchAppDetail(getActivity().getPackageName(), getInstallAppMarkets(getContext()), getContext());

                break;
            case R.id.gywm_line:
                intent = new Intent(getActivity(), AboutusActivity.class);
                startActivity(intent);
                break;
            case R.id.rjgx_line:
                dialogVersion();
                break;
            case R.id.login_out:
                dialogLogout();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a dialog that enlarges the shoukuan_sm drawable; its tap handler does nothing, and
     * its positive button labelled 保存二维码 only dismisses.
     */
    private void dialogSk(){
        CustomEnlargeDialog.Builder builder = new CustomEnlargeDialog.Builder(getContext());


        final List<String> photoUrlList = new ArrayList<>();
        builder.setEnlarge(R.drawable.shoukuan_sm,new DialogInterface.OnClickListener() {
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
     * Shows a two-button confirm dialog; the positive button performs the whole logout in the
     * steps below, in order.
     */
    private void dialogLogout(){
        CustomSelectDialog.Builder builder = new CustomSelectDialog.Builder(getContext());
        builder.setPositiveButton("退出登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                UmengUtils.onLogout();
                SharedPreferences settings =  getContext().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("user","");
                // commit writes the emptied user entry to MyPrefsFile synchronously before the
                // login screen starts.
                editor.commit();

             // Resets the shared session: authority 0 and no user, so code that reads KApplication
             // after this sees a logged-out state.
             KApplication.getInstance().setAuthory(0);
              KApplication.getInstance().setUserInfo(null);
                AppAction appAction = KApplication.getInstance().getAppAction();
                // userInfo is the field set in onStart. It still holds the token after the
                // application's copy was set to null above.
                appAction.logout(userInfo.getToken(), new ActionCallbackListener<Void>() {
                    @Override
                    public void onSuccess(Void data) {

                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {

                        Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();

                    }
                });
                Intent intent = new Intent(getActivity(),LoginActivity.class);
                // The key extra depends on getAuthory() as read after setAuthory(0) above: it is 2
                // unless that read returns 2, in which case it is 1.
                if(KApplication.getInstance().getAuthory() !=2){
                    intent.putExtra("key",2);
                }else{
                    intent.putExtra("key",1);
                }
                // The login screen is started without waiting for the logout call; the home
                // screen of the user who left is closed.
                startActivity(intent);
                getActivity().finish();


             }
        });
        // Cancel only closes the dialog and leaves the session untouched.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                 dialog.dismiss();
            }
        });

        builder.create().show();
    }
    /**
     * Shows a fixed up-to-date message with a confirm button; no version lookup is made here.
     */
    private void dialogVersion(){
        CustomDialog.Builder  builder = new CustomDialog.Builder(getContext());
        builder.setMessage("已是最新版本");
        builder.setPositiveButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        builder.create().show();
    }
    /**
     * Confirms the cache clear started in onClick; the message is fixed and the confirm button
     * only dismisses.
     */
    private void dialogClean(){
        CustomDialog.Builder  builder = new CustomDialog.Builder(getContext());
        builder.setMessage("缓存清理完成");
        builder.setPositiveButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode; result 1 must carry a non-null Intent with a
        // Bitmap under the "data" extra, or the lookup throws.
        switch (resultCode){
            case  1:
                 bit = data.getExtras().getParcelable("data");
                headImg.setImageBitmap(ImageUtils.toRoundCorner(
                        bit, 360));

                break;
        }
    }

    /**
     * Lists the packages of installed market apps, found by querying activities with action MAIN
     * and category APP_MARKET, then appends the default package if none of them matches it. For
     * example, found [a, b] gives [a, b, com.tencent.android.qqdownloader], while a found list
     * that already holds that package gets no second copy. A null context or no matching activity
     * returns an empty list without the default.
     */
    public ArrayList<String> getInstallAppMarkets(Context context) {
        ArrayList<String> pkgList= new ArrayList<String>();
        pkgList.add("com.tencent.android.qqdownloader");
        ArrayList<String> pkgs = new ArrayList<String>();
        if(context==null) {
            return pkgs;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.APP_MARKET");
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        if(infos == null || infos.size() == 0) {
            return pkgs;
        }
        int size = infos.size();
        for(int i=0; i<size;i++) {
            String pkgName = "";
            // If reading the package name throws, pkgName keeps its initial value and the isEmpty
            // check below skips that entry.
            try{
                ActivityInfo activityInfo = infos.get(i).activityInfo;
                pkgName = activityInfo.packageName;
            } catch(Exception e) {
                e.printStackTrace();
            }

            if(!TextUtils.isEmpty(pkgName)) {
                pkgs.add(pkgName);
            }
        }
        // Removes the default package when a market already found it, so it is added at most once
        // and always at the end.
        pkgList.removeAll(pkgs);
        pkgs.addAll(pkgList);
        return pkgs;

    }
    private static void launchAppDetail(String appPkg, ArrayList marketPkg, Context context) {
        try {
            if (TextUtils.isEmpty(appPkg)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);

            // NEW_TASK lets startActivity succeed even when the given context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
