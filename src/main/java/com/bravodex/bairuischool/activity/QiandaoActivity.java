/*
 * Shows the check-in summary and list for one course. On create it reads the course id from the
 * intent extras and posts /getCheckinByHr. From the "total" object it shows the enrolled count,
 * the checked-in count and their difference. The "list" array is parsed into QiandaoBean rows for
 * the RecyclerView. The adapter is created on the first result and given new data on later ones.
 */
package com.bravodex.bairuischool.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.reflect.TypeToken;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.QiandaoBean;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.adapter.QianDAdapter;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.UserInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QiandaoActivity extends SlideBackActivity implements View.OnClickListener{
    private RecyclerView rvList;
    private QianDAdapter adapter;
    private ImageButton back;
    /**
     * From left to right: the enrolled, checked-in and not-checked-in counts.
     */
    private TextView bm,ycj,wcj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avtivity_qiandao);
        initView();
        getData();
    }

    private void getData() {
        // Read as an int extra; Bundle.getInt returns 0 when the key is missing.
        int course_id = getIntent().getExtras().getInt("course_id");
        UserInfo userinfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();
        parms.put("token",userinfo.getToken());
        parms.put("user_id",userinfo.getId());
        parms.put("course_id",String.valueOf(course_id));
        Type type = new TypeToken<ApiResponse>(){}.getType();
        // The callback is raw, so data arrives as Object and is turned into fastjson objects to
        // read its fields.
        appAction.callPostService("/getCheckinByHr",parms, QiandaoBean.class ,type , new ActionCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                Log.d("data",data.toString());
                JSONObject object = (JSONObject) JSONObject.toJSON(data);
                JSONObject total = object.getJSONObject("total");
                String allText = total.getString("all_num");
                // The count text must contain a dot, and only the part before it is kept. For
                // example, "30.0" gives index 2 and "30".
                int allDot=allText.indexOf(".");
                String all_num = allText.substring(0,allDot);

                String signText = total.getString("sign_num");
                int signDot=signText.indexOf(".");
                String sign_num = signText.substring(0,signDot);


                // The not-checked-in count is derived, not read. For example, 30 enrolled and 25
                // signed gives 5.
                int wcj_num = Integer.parseInt(all_num)-Integer.parseInt(sign_num);
                bm.setText(all_num);
                ycj.setText(sign_num);
                wcj.setText(wcj_num+"");
                JSONArray array = object.getJSONArray("list");
                List<QiandaoBean> list = JSONArray.parseArray(array.toString(),QiandaoBean.class);
                // The adapter is built on the first result only; later results go through
                // setNewData, so the view keeps the same adapter.
                if (adapter == null){
                    adapter = new QianDAdapter(list,QiandaoActivity.this,QiandaoActivity.this);
                    rvList.setAdapter(adapter);
                }else {
                    adapter.setNewData(list);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                Toast.makeText(QiandaoActivity.this,message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView() {
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));

        bm = (TextView) findViewById(R.id.tv_bm_num);
        ycj = (TextView) findViewById(R.id.tv_yq_num);
        wcj = (TextView) findViewById(R.id.tv_wqd_num);

        back = (ImageButton) findViewById(R.id.ib_back);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;

            default:
                break;
        }
    }
}
