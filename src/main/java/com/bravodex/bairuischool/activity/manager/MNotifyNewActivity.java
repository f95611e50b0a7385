/*
 * Builds a structured class notice for one course and sends it. On start it fetches the course
 * details directly with AsyncHttpClient and Gson and fills in the title, date range, city, and the
 * manager's name and phone. The user enters the class address, picks a sign-in time through
 * TimePickerDialog (which calls back into positiveListener), types the sign-in address, hotel and
 * weather, and toggles the is_message flag. sendNotify then posts every field through appAction to
 * /course/sendClassNotify, and confirming the success dialog closes the screen. The history link
 * opens MHistoryTongzhiListActivity for the same course.
 */
package com.bravodex.bairuischool.activity.manager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.bravodex.bairuischool.Constant;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.bairuischool.util.TimePickerDialog;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.JsonCourseModel;
import com.bravodex.model.UserInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Implementing TimePickerDialog.TimePickerDialogInterface lets the picker report the user's choice
 * back through positiveListener or negativeListener.
 */
public class MNotifyNewActivity extends SlideBackActivity implements View.OnClickListener, TimePickerDialog.TimePickerDialogInterface {

    /**
     * A new picker is created on each tap of the sign-in time field. positiveListener reads its
     * values from the most recent one.
     */
    private TimePickerDialog mTimePickerDialog;
    //返回
    private RelativeLayout backBtn;
    private TextView lishi_tv, name_tv, date_tv, city_tv, phone_tv, qiandao_tv, jingliname_tv;
    private EditText address_et, qiandaoadd_et, hotel_et, tianqi_et;
    private Button send_btn;
    private int courseId;
    private ImageView gou_iv;

    /**
     * isSelected and is_message change together on each tap of gou_iv, and is_message is sent as
     * "0" or "1".
     */
    boolean isSelected = false;

    int is_message = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify1_new);


        // Requires an Integer courseId extra in the launching Intent; without it the unboxing cast
        // throws.
        courseId = (Integer) getIntent().getExtras().get("courseId");

        initViews();
    }

    private void initViews() {

        backBtn = (RelativeLayout) findViewById(R.id.head_back);
        backBtn.setOnClickListener(this);
        lishi_tv = (TextView)findViewById(R.id.lishi_tv);
        lishi_tv.setOnClickListener(this);

        name_tv = (TextView)findViewById(R.id.name_tv);
        date_tv= (TextView)findViewById(R.id.date_tv);
        city_tv = (TextView)findViewById(R.id.city_tv);
        jingliname_tv= (TextView)findViewById(R.id.jingliname_tv);
        phone_tv = (TextView)findViewById(R.id.phone_tv);
        qiandao_tv = (TextView)findViewById(R.id.qiandao_tv);
        qiandao_tv.setOnClickListener(this);
        address_et = (EditText)findViewById(R.id.address_et);
        qiandaoadd_et = (EditText)findViewById(R.id.qiandaoadd_et);
        hotel_et = (EditText)findViewById(R.id.hotel_et);
        tianqi_et=(EditText)findViewById(R.id.tianqi_et);
        send_btn = (Button) findViewById(R.id.send_btn);
        send_btn.setOnClickListener(this);

        gou_iv = (ImageView)findViewById(R.id.gou_iv);
        gou_iv.setOnClickListener(this);
        //获取课程信息
        getCourseDetail();
    }

    /**
     * Bypasses appAction and posts course_id and user_id straight to the course-detail endpoint.
     * The failure handler does nothing, so the header fields keep their layout defaults.
     */
    private void getCourseDetail() {
        // 获取用户缓存

        final UserInfo userinfo = KApplication.getInstance().getUserInfo();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("course_id", courseId + "");
        params.put("user_id", userinfo.getId());
        client.post(Constant.HOST + "/school-api/api/course/getCourseDetail", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String json = new String(responseBody);
                Gson gson = new Gson();
                JsonCourseModel fromJson = gson.fromJson(json, new TypeToken<JsonCourseModel>() {
                }.getType());
                // The course title is shown with a fixed prefix, and that text is later sent as
                // course_name.
                name_tv.setText("【星光课堂】 "+fromJson.obj.getTitle());
                date_tv.setText(fromJson.obj.getFrom_date()+"至"+fromJson.obj.getTo_date());
                city_tv.setText(fromJson.obj.getCity_name());
                //获取经理姓名和电话
                String[] managerParts = fromJson.obj.getManagers().split(" ");
                List<String> list_value = new ArrayList<String>();
                list_value.addAll(Arrays.asList(managerParts));
                jingliname_tv.setText(list_value.get(0));
                phone_tv.setText(list_value.size() > 1 ? list_value.get(1) : "");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.lishi_tv:
                // Opens the notice history for the same course.
                Intent intent = new Intent(this,MHistoryTongzhiListActivity.class);
                intent.putExtra("courseId",courseId);
                startActivity(intent);
                break;
            case R.id.qiandao_tv:
                mTimePickerDialog = new TimePickerDialog(this);
                mTimePickerDialog.showDateAndTimePickerDialog();
                break;
            case R.id.gou_iv:
                // Flips the checkbox image and the flag sent as is_message.
                isSelected = !isSelected;
                if (!isSelected) {
                    gou_iv.setImageResource(R.drawable.gou1);
                    is_message = 0;
                } else {
                    gou_iv.setImageResource(R.drawable.gou);
                    is_message = 1;
                }
                break;
            case R.id.send_btn:
                String course_address = address_et.getText().toString();
                String qiandao_time = qiandao_tv.getText().toString();
                String qiandao_address = qiandaoadd_et.getText().toString();
                // Fields are checked in order: class address, sign-in time, sign-in address. Only
                // the first empty one is reported in a toast, and nothing is sent until all three
                // are filled.
                if (course_address.equals("") || course_address == null) {
                    Toast.makeText(context, "请输入上课地址", Toast.LENGTH_SHORT).show();
                } else if (qiandao_time.equals("") || qiandao_time == null) {
                    Toast.makeText(context, "请选择签到时间", Toast.LENGTH_SHORT).show();
                } else if (qiandao_address.equals("") || qiandao_address == null) {
                    Toast.makeText(context, "请输入签到地址", Toast.LENGTH_SHORT).show();
                } else {
                    sendNotify(is_message);
                }
                break;
        }
    }

    private void sendNotify(int is_message) {
        final UserInfo userinfo = KApplication.getInstance().getUserInfo();

        Map<String, String> parms = new HashMap<>();
        parms.put("token", userinfo.getToken());
        parms.put("user_id", userinfo.getId());
        parms.put("course_id", courseId + "");
        parms.put("course_name",name_tv.getText().toString());
        parms.put("course_date",date_tv.getText().toString());
        parms.put("course_city",city_tv.getText().toString());
        parms.put("course_address",address_et.getText().toString());
        // course_sign joins the sign-in time and sign-in address with a comma. course_manager
        // joins the name and phone back together with a space.
        parms.put("course_sign",qiandao_tv.getText().toString()+","+qiandaoadd_et.getText().toString());
        parms.put("course_manager",jingliname_tv.getText().toString()+" "+phone_tv.getText().toString());
        parms.put("course_hotel",hotel_et.getText().toString());
        parms.put("course_weather",tianqi_et.getText().toString());
        parms.put("is_message",is_message+"");

        Type type = new TypeToken<ApiResponse<Void>>() {
        }.getType();
        appAction.callPostService("/course/sendClassNotify", parms, Void.class, type, new ActionCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                    /*
                     * 通知成功
                     */
                dialogOKShow();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // On failure only a toast is shown, and the form stays filled so the user can send
                // again.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 发送成功
     */
    private void dialogOKShow() {
        Utils.closeDialog();

        // Confirming the success dialog dismisses it and finishes the activity, which returns to
        // the previous screen.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("发送成功");
        builder.setPositiveButton(getResources().getString(
                R.string.confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * Called when the user confirms the picker. It formats the chosen moment into the sign-in time
     * field, and that text is later sent as part of course_sign.
     */
    @Override
    public void positiveListener() {

        int year = mTimePickerDialog.getYear();
        int month = mTimePickerDialog.getMonth();
        int day = mTimePickerDialog.getDay();
        int hour = mTimePickerDialog.getHour();
        int minute = mTimePickerDialog.getMinute();
        Log.i("=====", "=======year======" + mTimePickerDialog.getYear());
        Log.i("=====", "=======getMonth======" + mTimePickerDialog.getMonth());
        Log.i("=====", "=======getDay======" + mTimePickerDialog.getDay());
        Log.i("=====", "=======getHour======" + mTimePickerDialog.getHour());
        Log.i("=====", "=======getMinute======" + mTimePickerDialog.getMinute());
        // The deprecated Date constructor takes the year minus 1900 and a 0-based month, so the
        // code treats the picker's month as 1-based. The pattern uses a 12-hour clock, so hour 14
        // and minute 5 format as "02:05" with the PM marker.
        Date date = new Date(year - 1900, month - 1, day, hour, minute);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd (E) a hh:mm");
        String time = sdf.format(date);
        qiandao_tv.setText(time);
    }

    /**
     * Cancelling the picker leaves the sign-in time field unchanged.
     */
    @Override
    public void negativeListener() {

    }

}
