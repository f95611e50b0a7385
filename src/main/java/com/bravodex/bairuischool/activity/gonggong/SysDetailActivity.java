/*
 * Shows one system notification's detail. onCreate sets the layout and title, then initViews reads
 * the notifyId and type extras, fires detail() and binds the back button plus the title, content
 * and time views. detail() posts notifyId, type and the current user's id to the notify-detail
 * endpoint and parses the reply with Gson into a JsonModel. A non-null obj fills all three views;
 * a null obj makes its message appear as a toast.
 */
package com.bravodex.bairuischool.activity.gonggong;

import android.os.Bundle;
import android.view.View;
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

import org.apache.http.Header;

public class SysDetailActivity extends SlideBackActivity implements View.OnClickListener {
    TextView title_tv,time_tv,content_tv;
    RelativeLayout head_back;
    /**
     * Read once from the launching Intent and sent as strings in the detail request.
     */
    int notifyId,type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_sys);
        setTitle(R.string.sysnotice_class);
        initViews();
    }

    private void initViews() {
        // The Object from get is unboxed by the cast, so both extras must be present as Integer
        // values; a missing one throws.
        this.notifyId = (int) getIntent().getExtras().get("notifyId");
        this.type = (int) getIntent().getExtras().get("type");
        detail();
        this.head_back = (RelativeLayout)findViewById(R.id.head_back);
        this.head_back.setOnClickListener(this);
        this.title_tv = (TextView)findViewById(R.id.title_tv);
        this.content_tv = (TextView)findViewById(R.id.content_tv);
        this.time_tv = (TextView)findViewById(R.id.time_tv);
    }

    private void detail() {
        UserInfo userinfo = KApplication.getInstance().getUserInfo();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("notifyId", "" + notifyId);
        params.put("type", "" + type);
        // The user id comes from the shared KApplication UserInfo, which must already be set.
        params.put("userId", userinfo.getId());
        client.post(Constant.HOST + "/bairui-api/api/notify/getNotifyDetail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Gson gson = new Gson();
                JsonModel jsonModel = gson.fromJson(json, new TypeToken<JsonModel>() {
                }.getType());
                // With no obj in the reply the server message is toasted and the text views stay
                // as inflated.
                if (jsonModel.obj == null) {
                    Utils.shortToastShow(context, jsonModel.message);
                    return;
                }
                // Unlike the schedule detail screen, this one fills title, content and creation
                // time.
                title_tv.setText(jsonModel.obj.getTitle());
                content_tv.setText(jsonModel.obj.getContent());
                time_tv.setText(jsonModel.obj.getCreate_time());
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.head_back:
                finish();
                break;
        }
    }
}
