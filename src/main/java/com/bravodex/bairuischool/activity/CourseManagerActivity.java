/*
 * Shows one course's management screen: the header text comes from the launching Intent, a QR code
 * encodes the course id and the current user id, and a pull-to-refresh list shows applicants
 * loaded from the server. loadUserData refills enterList, which the adapter shares, and sets NUM
 * to the count of confirmed applicants. Checkbox toggles reported by the adapter then move NUM up
 * or down by one. The submit view opens a pay dialog whose chosen card id goes to paySuccess,
 * which posts the selected student ids; confirming its success dialog reloads the list. The QR
 * bitmap can be enlarged and saved to the gallery, with storage permission requested first when it
 * is missing.
 */
package com.bravodex.bairuischool.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.WriterException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.adapter.EnterAdapter;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.dialog.CustomEnlargeDialog;
import com.bravodex.bairuischool.dialog.CustomPayDialog;
import com.bravodex.bairuischool.dialog.CustomPayOkDialog;
import com.bravodex.bairuischool.dialog.CustomPayResultDialog;
import com.bravodex.bairuischool.lib_zxing.encoding.EncodingHandler;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.bairuischool.util.ImageLoader;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.UserApply;
import com.bravodex.model.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseManagerActivity extends SlideBackActivity implements View.OnClickListener, EnterAdapter.ToggleClickListener {
    private RelativeLayout backBtn, picBtn;
    private TextView tj;
    private ImageView courseImg;
    private TextView mNum;
    private TextView mCourse;
    private TextView mTime;
    private TextView mCity;
    private TextView mTeacher;
    /**
     * Static, so one value is shared by every instance of this class; it backs the count shown in
     * mNum and blocks dialogShow when it is 0.
     */
    private static int NUM = 0;
    private List<UserApply> enterList;
    private int courseId;
    private PullToRefreshListView memberRecyclerView;
    private EnterAdapter enterAdapter;
    private Bitmap bitmap;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_SAVE = 1;
    private String img_url;
    /**
     * Comma-separated ids from the adapter's item click. If it is still empty when paying,
     * paySuccess fills it from enterList. Each reload empties it, so a later payment is built
     * from the reloaded list.
     */
    private String studentids = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_manager);
        setTitle(getResources().getString(R.string.course_name));
        initViews();
    }

    private void initViews() {
        backBtn = (RelativeLayout) findViewById(R.id.head_back);
        picBtn = (RelativeLayout) findViewById(R.id.head_right);
        courseImg = (ImageView) findViewById(R.id.course_img);
        mNum = (TextView) findViewById(R.id.num);
        mCourse = (TextView) findViewById(R.id.manager_courseName);
        mTime = (TextView) findViewById(R.id.manager_courseTime);
        mCity = (TextView) findViewById(R.id.manager_courseCity);
        mTeacher = (TextView) findViewById(R.id.manager_courseTeacher);
        mCourse.setText(getIntent().getStringExtra("title"));
        mTime.setText(getIntent().getStringExtra("time"));
        mCity.setText(getIntent().getStringExtra("city"));
        mTeacher.setText(getIntent().getStringExtra("teacher"));
        tj = (TextView) findViewById(R.id.tj);

        backBtn.setOnClickListener(this);
        picBtn.setOnClickListener(this);
        tj.setOnClickListener(this);

        UserInfo userInfo = KApplication.getInstance().getUserInfo();

        try {

            // The QR payload is "courseId,userId" drawn at size 500, e.g. course 12 and user id
            // "34" give "12,34". A missing "course" extra encodes 0 here, while loadUserData and
            // paySuccess fall back to 1.
            bitmap = EncodingHandler.createQRCode(getIntent().getIntExtra("course", 0) + "," + userInfo.getId(), 500);
            courseImg.setImageBitmap(bitmap);

        } catch (WriterException e) {
            // On encoding failure bitmap stays null and is not set on courseImg; the enlarge and
            // save paths then receive null.
            Utils.shortToastShow(context, "出现异常");
        }
        courseImg.setOnClickListener(this);

        // 实例化下拉刷新列表
        memberRecyclerView = (PullToRefreshListView) findViewById(R.id.member_recycler);
        enterList = new ArrayList<UserApply>();
        // enterAdapter is only assigned on the next line and the success callback calls it, so the
        // response has to arrive after this method has returned.
        loadUserData();
        // The adapter gets the same enterList instance, so the clear and addAll in loadUserData
        // change what it shows once notifyDataSetChanged runs.
        enterAdapter = new EnterAdapter(context, enterList, appAction);
        enterAdapter.setToggleClickListener(this);
        memberRecyclerView.setAdapter(enterAdapter);
        // Shows whatever the static NUM holds now, possibly a value left by an earlier instance,
        // until the load sets it.
        mNum.setText("" + NUM);

        initPullToRefresh(memberRecyclerView);
        enterAdapter.setOnItemClickListener(new EnterAdapter.OnEnterViewItemClickListener() {
            @Override
            public void onItemClick(View view, List<String> userid) {

                // Joins the adapter's selected ids, e.g. ["3","7"] becomes "3,7"; paySuccess sends
                // this string unchanged unless it is empty.
                studentids = listToString(userid).toString();
            }
        });

    }

    /**
     * Shows a toast and stops when NUM is 0; otherwise builds the pay dialog for this course and
     * passes the chosen id to paySuccess before dismissing.
     */
    private void dialogShow() {
        if (NUM == 0)

        {
            Toast.makeText(this, "申请人数不能为0", Toast.LENGTH_SHORT).show();

        } else {

            courseId = getIntent().getIntExtra("course", 1);
            CustomPayDialog.Builder builder = new CustomPayDialog.Builder(this, courseId, appAction);

            builder.setCards(new CustomPayDialog.OnItemViewOnclickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, String id) {
                    paySuccess(id);
                    dialog.dismiss();

                }

            });
            builder.create().show();
        }

    }

    /**
     * Adds a comma after every element but the last: ["a","b","c"] gives "a,b,c". An empty list
     * gives an empty builder, which makes paySuccess rebuild the ids from enterList.
     */
    public StringBuilder listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                sb.append("" + list.get(i));
            } else {
                sb.append(list.get(i) + ",");
            }
        }
        return sb;
    }

    /**
     * Both buttons only dismiss the dialog; no request or reload follows either one.
     */
    private void dialogFailResult() {
        CustomPayResultDialog.Builder builder = new CustomPayResultDialog.Builder(this);
        builder.setPositiveButton("取消报名", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }

        });

        builder.setNegativeButton("返回调整人员", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        builder.create().show();

    }

    /**
     * Confirming reloads the list, which also resets the selection that the payment used.
     */
    private void dialogOKResult() {
        CustomPayOkDialog.Builder builder = new CustomPayOkDialog.Builder(this);
        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                requiredData();

            }
        });
        builder.create().show();

    }

    /**
     * Back finishes the activity, the QR image opens the enlarge dialog, tj starts the pay flow
     * and the header's right button opens the photo screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:

                finish();
                break;

            case R.id.course_img:

                dialogEnlargeShow();

                break;

            case R.id.tj:

                dialogShow();
                break;
            case R.id.head_right:
                Intent it = new Intent(context, CoursePhotoActivity.class);
                // The course id is passed as a String extra, "0" when the "course" extra is
                // missing.
                it.putExtra("course_id", "" + getIntent().getIntExtra("course", 0));
                startActivity(it);
                break;
        }
    }

    /**
     * Every close path here, the dialog's own listener, the static dismiss listener and the save
     * button, calls requiredData, so the list reloads after the dialog closes.
     */
    private void dialogEnlargeShow() {

        CustomEnlargeDialog.Builder builder = new CustomEnlargeDialog.Builder(this);

        builder.setEnlarge(bitmap, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                requiredData();
            }

        });
        // Registered through a static method of CustomEnlargeDialog rather than on this builder.
        CustomEnlargeDialog.setEnlarge(new CustomEnlargeDialog.OnDissViewOnclickListener() {
            @Override
            public void onClick(DialogInterface.OnDismissListener onDismissListener) {

                requiredData();
            }
        });

        builder.setPositiveButton("保存二维码", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Saves only when both write and read storage are granted; otherwise both are
                // requested and the save is retried in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {//有权限
                    boolean isSuccess = ImageLoader.saveImageToGallery(context, bitmap);
                    if (isSuccess) {
                        Toast.makeText(CourseManagerActivity.this, "保存成功", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(CourseManagerActivity.this, "保存失败", Toast.LENGTH_SHORT).show();

                    }
                } else {//无权限 申请权限
                    ActivityCompat.requestPermissions(CourseManagerActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_SAVE);
                }

                // Dismissal and reload happen whether the image was saved or a permission prompt
                // was raised.
                dialogInterface.dismiss();


                requiredData();

            }
        });

        builder.create().show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == MY_PERMISSIONS_REQUEST_SAVE) {
            // Only grantResults[0], the write permission listed first in the request, decides
            // whether to save.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                boolean isSuccess = ImageLoader.saveImageToGallery(context, bitmap);
                if (isSuccess) {
                    Toast.makeText(CourseManagerActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(CourseManagerActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Utils.shortToastShow(context,"请求权限失败！");
            }
        }


        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The spinner is stopped after a fixed 1000 ms, regardless of when the reload's response
     * arrives.
     */
    private void requiredData() {
        memberRecyclerView.postDelayed(new Runnable() {

            @Override
            public void run() {
                memberRecyclerView.onRefreshComplete();
            }
        }, 1000);
        loadUserData();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pulling up reloads the whole list the same way as pulling down; there is no paging.
        requiredData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        requiredData();
    }

    /**
     * 加载课程学员数据
     */
    private void loadUserData() {

        // Falls back to course id 1 when the extra is missing.
        courseId = getIntent().getIntExtra("course", 1);
        UserInfo userinfo = KApplication.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userinfo.getId());
        params.put("course_id", "" + courseId);
        // The TypeToken tells the service how to parse ApiResponse<UserApply>; the callback then
        // receives a List<UserApply>.
        Type type = new TypeToken<ApiResponse<UserApply>>() {
        }.getType();
        appAction.callPostService("/get_course_user_student",
                params, UserApply.class, type, new ActionCallbackListener<List<UserApply>>() {
                    @Override
                    public void onSuccess(List<UserApply> data) {
                        // Clearing before adding keeps the shared list from collecting duplicates
                        // across reloads.
                        enterList.clear();
                        if (data != null) {
                            enterList.addAll(data);
                        }
                        studentids = "";
                        if (data == null || data.size() == 0) {
                            // A null or empty result shows a "no data" dialog, and the branch
                            // below sets the count to 0.
                            DialogSend("暂无数据");
                        }
                        enterAdapter.notifyDataSetChanged();
                        if (data == null || data.size() == 0) {
                            NUM = 0;
                            mNum.setText("0");
                        } else {
                            // The server-derived count replaces any value built up by earlier
                            // checkChanged toggles.
                            NUM = getSelectNumber(data);
                            mNum.setText("" + NUM);
                        }
                    }


                    @Override
                    public void onFailure(String errorEvent, String message) {

                        // On failure enterList, NUM and studentids keep their previous values;
                        // only the server message is shown.
                        DialogSend(message);

                    }

                });
    }

    /**
     * Counts rows with hr_confirm equal to 1 and back_confirm null; e.g. (1,null), (0,null),
     * (1,2), (null,null) give 1. The null check runs first so the comparison with 1 never sees
     * null.
     */
    private int getSelectNumber(List<UserApply> data) {
        int con_num = 0;
        for (UserApply u : data) {
            if (u.getHr_confirm() != null && u.getBack_confirm() == null) {
                if (u.getHr_confirm() == 1) {
                    con_num += 1;
                }

            }
        }
        return con_num;
    }

    /**
     * studentcard is the id picked in the pay dialog and is sent as user_interest_id.
     */
    private void paySuccess(String studentcard) {
        if (studentids.equals("")) {
            for (int i = 0; i < enterList.size(); i++) {
                // Same filter as getSelectNumber, appending each matching id followed by a comma.
                if (enterList.get(i).getHr_confirm() != null && enterList.get(i).getHr_confirm() == 1 && enterList.get(i).getBack_confirm() == null) {
                    studentids += enterList.get(i).getId() + ",";

                }

            }
            if (!studentids.equals("")) {
                // Drops the trailing comma, e.g. "4,9," becomes "4,9"; when nothing matches,
                // studentids stays empty and is sent that way.
                studentids = studentids.substring(0, studentids.length() - 1);
            }
        }
        courseId = getIntent().getIntExtra("course", 1);
        UserInfo userinfo = KApplication.getInstance().getUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userinfo.getId());
        params.put("course_id", "" + courseId);
        params.put("student_ids", studentids);
        params.put("user_interest_id", studentcard);

        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        appAction.callPostService("/apply_withhold",
                params, Void.class, type, new ActionCallbackListener<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // The list is reloaded only once the user confirms the success dialog.
                        dialogOKResult();

                        enterAdapter.notifyDataSetChanged();
                    }


                    @Override
                    public void onFailure(String errorEvent, String message) {
                        // The ids built above stay in studentids until the next reload empties it.
                        DialogSend(message);

                    }

                });

    }

    /**
     * Moves NUM by exactly one per event with no clamp, so it matches the selection only if the
     * adapter reports each toggle once; every reload resets it from server data.
     */
    @Override
    public void checkChanged(boolean isChecked) {
        if (isChecked) {
            NUM += 1;
            mNum.setText("" + NUM);
        } else {
            NUM -= 1;
            mNum.setText("" + NUM);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 显示提示信息对话框
     *
     * @param msg
     */
    private void DialogSend(String msg) {

        // A message dialog with a single confirm button that only dismisses; it shows both the "no
        // data" notice and server failure messages.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(
                getResources().getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

}
