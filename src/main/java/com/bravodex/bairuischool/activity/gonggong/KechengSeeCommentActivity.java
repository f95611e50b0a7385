/*
 * Shows one student comment. The commenter's name comes from the intent, while the score, time and
 * text are fetched from the server by comment id. initViews reads the extras and binds the views
 * before detail sends the request, so the callback can fill them in. A failure shows its message
 * in a dialog with one button.
 */
package com.bravodex.bairuischool.activity.gonggong;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.Comment;
import com.bravodex.model.UserInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 查看一条学员评价：由评价列表点开，传入 commentId（评价 id）与 name（评价者名字），
 * 评价的内容按 id 从服务器取。
 */
public class KechengSeeCommentActivity extends SlideBackActivity implements View.OnClickListener {
    RelativeLayout head_back;
    TextView name_tv;//评价人
    TextView mark_tv;//评分
    TextView time_tv;//评价时间
    TextView content_tv;//评价内容
    int commentId;
    String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kecheng_see_comment);
        setTitle(R.string.course_comment_fankui);
        initViews();
    }

    private void initViews() {
        // Both extras must be present. commentId must be stored as an int, because the cast
        // unboxes an Object and a missing or differently typed value throws.
        commentId = (int) getIntent().getExtras().get("commentId");
        name = (String) getIntent().getExtras().get("name");
        head_back = (RelativeLayout) findViewById(R.id.head_back);
        head_back.setOnClickListener(this);
        name_tv = (TextView) findViewById(R.id.name_tv);
        mark_tv = (TextView) findViewById(R.id.mark_tv);
        time_tv = (TextView) findViewById(R.id.time_tv);
        content_tv = (TextView) findViewById(R.id.content_tv);
        name_tv.setText(name);
        detail();
    }

    /**
     * 获取评价详情
     */
    private void detail() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();
        // The anonymous TypeToken subclass keeps the full generic type ApiResponse<Comment>, which
        // a plain class literal would lose.
        Type type = new TypeToken<ApiResponse<Comment>>() {
        }.getType();
        // The id is sent as a decimal string, together with the current user's id and token.
        parms.put("comment_id", "" + commentId);
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        appAction.callPostService("/get_comment_by_id", parms, Comment.class, type, new ActionCallbackListener<Comment>() {
            @Override
            public void onSuccess(Comment data) {
                // The score gets the 分 suffix, so a mark of 5 reads 5分.
                mark_tv.setText(data.getMark() + "分");
                time_tv.setText(data.getCreate_time());
                content_tv.setText(data.getContent());
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // The failure message is shown as given.
                DialogSend(message);
            }
        });
    }

    /**
     * 对话框
     */
    private void DialogSend(String title) {
        // The dialog is built on this activity's context. Its confirm button only dismisses it,
        // and the screen stays open.
        CustomDialog.Builder builder = new CustomDialog.Builder(KechengSeeCommentActivity.this);
        builder.setMessage(title);
        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            default:
                break;
        }
    }
}
