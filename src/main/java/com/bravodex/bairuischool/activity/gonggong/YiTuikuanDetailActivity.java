/*
 * Shows the detail of one notification about a refunded or refund-requested course. initViews
 * reads notifyId and type from the extras and starts detail(), then binds the views and picks the
 * icon by type. detail posts the ids to the notify endpoint, parses the reply into JsonModel and
 * fills the title, time and up to three content lines. For type 1 the content is split on the
 * ASCII comma, and for any other type it is split on the full-width comma.
 */
package com.bravodex.bairuischool.activity.gonggong;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.bravodex.bairuischool.Constant;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.model.JsonModel;
import com.bravodex.model.UserInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

/**
 *已退课
 */
public class YiTuikuanDetailActivity extends SlideBackActivity implements
        View.OnClickListener  {
    RelativeLayout head_back;
    TextView title_tv,content_tv,content1_tv,content2_tv,time_tv;
    int notifyId,type;
    ImageView tuikuan_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_tuikuan);
        setTitle(R.string.yituikuan_class);

        initViews();
    }

    private void initViews() {
        // Both extras must be present as Integers; a missing key makes the unboxing throw.
        notifyId =(Integer)getIntent().getExtras().get("notifyId");
        type = (Integer)getIntent().getExtras().get("type");

        head_back = (RelativeLayout)findViewById(R.id.head_back);
        head_back.setOnClickListener(this);
        detail();
        title_tv = (TextView)findViewById(R.id.title_tv);
        content_tv = (TextView)findViewById(R.id.content_tv);
        content1_tv = (TextView)findViewById(R.id.content1_tv);
        content2_tv = (TextView)findViewById(R.id.content2_tv);
        tuikuan_icon = (ImageView)findViewById(R.id.tuikuan_icon);
        time_tv = (TextView)findViewById(R.id.time_tv);
        // Only type 1 reveals content2_tv, which receives the third comma-separated segment.
        if(type==1){

            content2_tv.setVisibility(View.VISIBLE);
            tuikuan_icon.setImageResource(R.drawable.tuikuanshenqing);

        }else{
            tuikuan_icon.setImageResource(R.drawable.yituikuan);
        }
    }

    /**
     * 获取通知详情
     */
    private void detail(){
        UserInfo userinfo = KApplication.getInstance().getUserInfo();
        AsyncHttpClient client =new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("notifyId",notifyId+"");
        params.put("type",type+"");
        params.put("userId",userinfo.getId());
        client.post(Constant.HOST + "/bairui-api/api/notify/getNotifyDetail",params,new AsyncHttpResponseHandler() {



            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The response bytes are decoded with the platform default charset.
                String json = new String(bytes);
                Gson gson = new Gson();
                JsonModel jsonModel = gson.fromJson(json,new TypeToken<JsonModel>(){}.getType());
                // A reply without obj shows the server message as a toast and leaves every field
                // empty.
                if (jsonModel.obj == null) {
                    Utils.shortToastShow(context, jsonModel.message);
                    return;
                }
                title_tv.setText(jsonModel.obj.getTitle());
                if(type==1){
                    // The content "A,B" gives content_tv "A", content1_tv "B" and content2_tv an
                    // empty string; any segments past the third are not shown.
                    final String[] contents = jsonModel.obj.getContent().split(",");
                    final List<String> list_value = new ArrayList<String>();
                    list_value.addAll(Arrays.asList(contents));

                    content_tv.setText(list_value.get(0));
                    content1_tv.setText(list_value.size() > 1 ? list_value.get(1) : "");
                    content2_tv.setText(list_value.size() > 2 ? list_value.get(2) : "");

                }else{
                    // This branch splits on the full-width comma and fills only two lines, so text
                    // after the second full-width comma is not shown.
                    final String[] contents = jsonModel.obj.getContent().split("，");
                    final List<String> list_value = new ArrayList<String>();
                    list_value.addAll(Arrays.asList(contents));

                    content_tv.setText(list_value.get(0));
                    content1_tv.setText(list_value.size() > 1 ? list_value.get(1) : "");
                }

                time_tv.setText(jsonModel.obj.getCreate_time());
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Any transport or HTTP failure shows the same fixed network-error toast and
                // leaves the fields empty.
                Utils.shortToastShow(context, "网络错误");
            }
        });
    };
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.head_back:
                this.finish();
                break;
        }
    }


}
