/*
 * Lists the notices of one course and lets the user send a new notice or delete one by swiping its
 * row. The course id comes from the launching intent and goes with every request. firstload fills
 * the list once at start. A pull-down calls initDatedown, which reloads from offset 0 and replaces
 * the list. A pull-up calls initDate, which appends the next page using the current list size as
 * the offset. All loads and deletes change the one notifyList that the adapter draws from, and
 * each of them then switches the background image between its empty and normal drawables. A
 * successful send shows a dialog whose confirm button reloads the list.
 */
package com.bravodex.bairuischool.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.adapter.NotifyAdapterTest;
import com.bravodex.bairuischool.adapter.ViewHolder;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.bairuischool.views.SwipeMenuLayout;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.Notify;
import com.bravodex.model.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotifyActivity extends SlideBackActivity implements View.OnClickListener {


    private RelativeLayout backBtn;
    private Button sendMessage;
    /**
     * Background image; set to the empty-state drawable whenever a load or delete leaves
     * notifyList empty.
     */
    private ImageView  parent;
    private PullToRefreshListView notifyRecyclerView;
    private NotifyAdapterTest notifyAdapter;
    /**
     * Created once in initViews and only changed in place (clear, addAll, remove), so the adapter
     * built on it keeps seeing every change.
     */
    private List<Notify> notifyList;
    private final String TAG = "Select";
    /**
     * Sent as course_id in the list, send and delete requests; getStringExtra gives null when the
     * extra is absent.
     */
    private String classId;
private EditText edittext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        setTitle(R.string.course_notify);
        // Must be read before initViews, because firstload puts it into the first request.
        classId = getIntent().getStringExtra("course_id");
        initViews();

    }

    private void initViews() {
        backBtn = (RelativeLayout) findViewById(R.id.head_back);
        parent = (ImageView) findViewById(R.id.parent);
        backBtn.setOnClickListener(this);
        sendMessage = (Button) findViewById(R.id.send_message);
        sendMessage.setOnClickListener(this);
        notifyRecyclerView = (PullToRefreshListView) findViewById(R.id.notify_recycler);
        edittext = (EditText) findViewById(R.id.edittext);
        // The list must exist before firstload runs, since its size (0 here) becomes the
        // current_size of the first request.
        notifyList = new ArrayList<>();
        firstload();



        // Each bound row gets a content click that does nothing and a delete action that closes
        // the swipe menu and posts /del_my_notify.
        notifyAdapter = new NotifyAdapterTest(this,notifyList,R.layout.row_notify_test) {

            @Override
            public void convert(final ViewHolder holder, Notify item, final int position) {
                holder.setOnClickListener(R.id.layout_content, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                holder.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((SwipeMenuLayout) holder.getConvertView()).quickClose();
                        // The delete request sends login_id, while the load and send requests send
                        // user_id.
                        UserInfo userinfo = KApplication.getInstance()
                                .getUserInfo();
                        Map<String, String> parms = new HashMap<String, String>();
                        parms.put("login_id", userinfo.getId());
                        parms.put("token", userinfo.getToken());
                        parms.put("course_id", classId);
                        // The row's own item, not its bind-time position, names the notice and is
                        // removed in onSuccess, so other deletes or a reload cannot shift it.
                        parms.put("id",item.getId()+"");
                        Type type =new TypeToken<ApiResponse<Notify>>() {}.getType();
                        appAction.callPostService("/del_my_notify", parms,
                                Notify.class, type, new ActionCallbackListener<List<Notify>>() {

                                    @Override
                                    public void onSuccess(List<Notify> data) {
                                        // notifyDataSetChanged here is the enclosing adapter's own
                                        // method, so the row disappears right away.
                                        notifyList.remove(item);
                                        notifyDataSetChanged();
                                        if (notifyList.size() == 0){
                                            parent.setImageResource(R.drawable.notice_nodata_bg);
                                        }else {
                                            parent.setImageResource(R.drawable.bg);
                                        }
                                    }

                                    @Override
                                    public void onFailure(String errorEvent, String message) {
                                        // Only the error code "2000" opens LoginActivity; any
                                        // other failure shows the server message in a dialog.
                                        if (errorEvent.equals("2000")){
                                            Intent i = new Intent(NotifyActivity.this.context, LoginActivity.class);
                                            startActivity(i);
                                        }else {
                                            DialogSend(message);
                                        }
                                    }

                                });
                    }

                });

            }

        };
      notifyRecyclerView.setAdapter(notifyAdapter);
        // initPullToRefresh is not defined in this class; the pull events it wires arrive in
        // onPullUpToRefresh and onPullDownToRefresh below.
        initPullToRefresh(notifyRecyclerView);
        // Keeps the character counter in sync with the input field.
        edittext.addTextChangedListener(new TextWatcher());
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.send_message:
                // Only an empty field is rejected, so text made only of spaces is still sent.
                if (edittext.getText().length() == 0){
                    Utils.shortToastShow(context,"请输入通知内容");
                }else {
                    // The progress dialog opened here is closed in dialogOKShow or when the send
                    // fails.
                    Utils.showProgressDialog2(this);
                    addDate();
                    // The field is cleared right after the request is started. addDate has already
                    // copied the text into its parameters, so this order must be kept; a failed
                    // send puts the text back.
                    edittext.setText("");
                }
                break;

            default:
                break;
        }
    }


    /**
     * Closes the progress dialog opened in onClick. Confirming runs initDatedown, which reloads
     * from offset 0 so the new notice appears.
     */
    private void dialogOKShow(){
        Utils.closeDialog();
        CustomDialog.Builder builder = new CustomDialog.Builder(
                this);
        builder.setMessage("发送成功");
        builder.setPositiveButton(
                getResources().getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        initDatedown();
                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }


    /**
     * Stops the refresh spinner after 1000 ms whatever the request does, because the failure
     * callbacks do not call onRefreshComplete. The flag "up" appends the next page; any other
     * value reloads the list.
     */
    private void requiredData(final String flag) {
        notifyRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyRecyclerView.onRefreshComplete();
            }
        }, 1000);
        if (flag.equals("up")) {
           initDate();
        } else {
            //下拉事件
           initDatedown();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        //上拉加载更多
        requiredData("up");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        //下拉刷新
        requiredData("down");
    }






    /**
     * The callback captures parms, so on failure it can restore the sent text even though onClick
     * has already cleared the field.
     */
    private void addDate(){
        UserInfo userinfo = KApplication.getInstance()
                .getUserInfo();
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("token", userinfo.getToken());
        parms.put("user_id",userinfo.getId());
        parms.put("course_id",classId);
        parms.put("content",edittext.getText().toString());
        // The request is typed with Void, so the success callback ignores the data it receives.
        Type type = new TypeToken<ApiResponse<Void>>(){}.getType();
        appAction.callPostService("/create_class_notify", parms, Void.class,
                type , new ActionCallbackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        dialogOKShow();
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        Utils.closeDialog();
                        edittext.setText(parms.get("content"));
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Pull-down reload: always asks for offset 0, and then replaces the list instead of adding to
     * it.
     */
    private void initDatedown() {
        UserInfo userinfo = KApplication.getInstance()
                .getUserInfo();
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("user_id", userinfo.getId());
        parms.put("token",userinfo.getToken());
        parms.put("course_id",classId);
        parms.put("current_size", String.valueOf(0));
        Type type = new TypeToken<ApiResponse<Notify>>() {}.getType();
        appAction.callPostService("/get_my_notify", parms, Notify.class,
                type, new ActionCallbackListener<List<Notify>>() {
                    @Override
                    public void onSuccess(List<Notify> data) {

                        // Clearing first keeps rows from being duplicated when the first page is
                        // loaded again.
                        notifyList.clear();
                        notifyList.addAll(data);
                        if (notifyList.size() == 0){
                            parent.setImageResource(R.drawable.notice_nodata_bg);
                        }else {
                            parent.setImageResource(R.drawable.bg);
                        }
                        notifyAdapter.notifyDataSetChanged();
                        notifyRecyclerView.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        DialogSend(message);

                    }
                });

    }




    /**
     * The same request as initDate, started from initViews while the list is still empty, so
     * current_size is "0".
     */
    private void firstload() {
        UserInfo userinfo = KApplication.getInstance()
                .getUserInfo();
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("user_id",userinfo.getId());
        parms.put("token", userinfo.getToken());
        parms.put("course_id", classId);
        parms.put("current_size", String.valueOf(notifyList.size()));
        Type type = new TypeToken<ApiResponse<Notify>>() {}.getType();
        appAction.callPostService("/get_my_notify", parms, Notify.class,
                type, new ActionCallbackListener<List<Notify>>() {
                    @Override
                    public void onSuccess(List<Notify> data) {
                        notifyList.addAll(data);
                        if (notifyList.size() == 0){
                            parent.setImageResource(R.drawable.notice_nodata_bg);
                        }else {
                            parent.setImageResource(R.drawable.bg);
                        }
                        notifyAdapter.notifyDataSetChanged();
                        notifyRecyclerView.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        DialogSend(message);

                    }
                });


    }

    /**
     * Pull-up paging: the offset is the number of rows already loaded. For example, with 20 rows
     * the request sends current_size "20" and the reply is appended after them.
     */
    private void initDate(){
        UserInfo userinfo = KApplication.getInstance()
                .getUserInfo();
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("user_id", userinfo.getId());
        parms.put("token", userinfo.getToken());
        parms.put("course_id", classId);
        parms.put("current_size", String.valueOf(notifyList.size()));
        Type type = new TypeToken<ApiResponse<Notify>>() {}.getType();
        appAction.callPostService("/get_my_notify", parms, Notify.class,
                type, new ActionCallbackListener<List<Notify>>() {
                    @Override
                    public void onSuccess(List<Notify> data) {
                        // The empty check runs after appending, so a last page that comes back
                        // empty does not clear a list that already has rows.
                        notifyList.addAll(data);
                        if (notifyList.size() == 0){
                            parent.setImageResource(R.drawable.notice_nodata_bg);
                        }else {
                            parent.setImageResource(R.drawable.bg);
                        }
                        notifyAdapter.notifyDataSetChanged();
                        notifyRecyclerView.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        DialogSend(message);

                    }
                });

    }



    /**
     * Single-button dialog that shows a server message; its button only dismisses it.
     */
    private void DialogSend(String title) {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                this);
        builder.setMessage(title);
        builder.setPositiveButton(
                getResources().getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * The inner class takes the simple name TextWatcher, so inside this activity that name means
     * this class, not android.text.TextWatcher.
     */
    class TextWatcher implements android.text.TextWatcher {

        private TextView view;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter view is looked up again on every change. For example, 12 characters show
            // "12/500".
            view = (TextView) findViewById(R.id.textnumber);
            int num = s.length();
            view.setText(num + "/500");
        }
    }
}
