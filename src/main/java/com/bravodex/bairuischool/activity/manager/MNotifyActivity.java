/*
 * Shows one course's notices in a list with a swipe menu, and lets the user post a new notice or
 * delete an existing one through the app's POST service. onCreate reads the courseId extra, then
 * initViews starts the first fetch, builds the adapter over the shared notifyList and wires a
 * delete action into each bound row. Sending runs from addDate to dialogOKShow, and confirming
 * that dialog runs initDatedown, which replaces the list with a fresh fetch. After every load or
 * delete, the image in parent switches between an empty-state drawable and the normal background
 * depending on the list size.
 */
package com.bravodex.bairuischool.activity.manager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.reflect.TypeToken;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.activity.LoginActivity;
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

public class MNotifyActivity extends SlideBackActivity implements View.OnClickListener {
    private final String TAG = "Select";

    //返回
    private RelativeLayout backBtn;
    private Button sendMessage;
    /**
     * Background image that signals whether the notice list is empty; it is switched after every
     * fetch and delete.
     */
    private ImageView parent;

    private ListView notifyRecyclerView;
    /**
     * Backing list shared with the adapter. Loads and deletes change it in place, so
     * notifyDataSetChanged is enough to refresh the ListView without setting the adapter again.
     */
    private List<Notify> notifyList;
    private NotifyAdapterTest notifyAdapter;
    private EditText edittext;

    /**
     * Sent as course_id on every request this screen makes.
     */
    private int courseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify1);
        setTitle(R.string.course_notify);

        // The launching Intent must carry courseId as an Integer extra. If the extras or the key
        // are missing, the unboxing cast throws here.
        courseId = (Integer) getIntent().getExtras().get("courseId");

        initViews();
    }

    private void initViews(){

        backBtn = (RelativeLayout) findViewById(R.id.head_back);
        parent = (ImageView) findViewById(R.id.parent);
        backBtn.setOnClickListener(this);

        sendMessage = (Button) findViewById(R.id.send_message);
        sendMessage.setOnClickListener(this);

        notifyRecyclerView = (ListView) findViewById(R.id.notify_recycler);
        edittext = (EditText) findViewById(R.id.edittext);

        // Created before firstload so that its current_size parameter is 0 and its callback
        // appends into the same list the adapter wraps.
        notifyList = new ArrayList<>();
        firstload();
        // convert is overridden only to attach click handlers to each row as it is bound. Tapping
        // the row content does nothing.
        notifyAdapter = new NotifyAdapterTest(MNotifyActivity.this, notifyList, R.layout.row_notify_test){
            @Override
            public void convert(final ViewHolder holder, Notify item, final int position) {
                holder.setOnClickListener(R.id.layout_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { }
                });
                // Delete button: closes the swipe menu, then posts /del_my_notify with the row's
                // notify id and drops the item from the list only after the server reports
                // success.
                holder.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SwipeMenuLayout) holder.getConvertView()).quickClose(); //关闭侧滑菜单
                        final UserInfo userinfo = KApplication.getInstance().getUserInfo();
                        Map<String, String> parms = new HashMap<>();
                        parms.put("login_id",userinfo.getId());
                        parms.put("token",userinfo.getToken());
                        parms.put("course_id", courseId+"");
                        parms.put("id",item.getId()+"");

                        Type type = new TypeToken<ApiResponse<Notify>>(){}.getType();
                        appAction.callPostService("/del_my_notify",parms,Notify.class,type,new ActionCallbackListener<List<Notify>>() {
                            @Override
                            public void onSuccess(List<Notify> data) {
                                // Removes the bound object from the shared list.
                                // notifyDataSetChanged here resolves to this adapter's own method,
                                // because the code runs inside its anonymous subclass.
                                notifyList.remove(item);
                                notifyDataSetChanged();

                                if (notifyList.size() == 0) {
                                    parent.setImageResource(R.drawable.notice_nodata_bg);
                                } else {
                                    parent.setImageResource(R.drawable.bg);// 有数据啦
                                }
                            }

                            @Override
                            public void onFailure(String errorEvent, String message) {
                                // Error event "2000" opens LoginActivity instead of showing the
                                // message. Any other failure is shown in a dialog.
                                if (errorEvent.equals("2000")) {
                                    Intent i = new Intent(context, LoginActivity.class);
                                    startActivity(i);
                                } else {
                                    DialogSend(message);
                                }
                            }
                        });
                    }
                });
            }
        };
        notifyRecyclerView.setAdapter(notifyAdapter);

        // Keeps the character counter under the input up to date.
        edittext.addTextChangedListener(new MNotifyActivity.TextWatcher());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.send_message:
                // An empty input only shows a toast; no request is made.
                if (edittext.getText().length()==0){
                    Utils.shortToastShow(context,"请输入通知内容");
                }else {
                    // Order matters: addDate copies the input text into its parameters before the
                    // next line clears the field. The progress dialog opened here is closed in
                    // dialogOKShow or in addDate's failure branch.
                    Utils.showProgressDialog2(this);
                    addDate();
                    edittext.setText("");
                }
                break;
        }
    }

    /**
     * Rewrites the counter as "<length>/500" after each edit, so 12 characters show "12/500". The
     * 500 is only displayed and is not enforced by this class.
     */
    class TextWatcher implements android.text.TextWatcher {
        private TextView view;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter view is looked up again on every edit rather than cached.
            view = (TextView)findViewById(R.id.textnumber);
            int num = s.length();
            view.setText(num + "/500");
        }
    }

    /**
     * Closes the progress dialog opened on send. Confirming reloads the list so that the new
     * notice appears.
     */
    private void dialogOKShow() {
        Utils.closeDialog();

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("发送成功");
        builder.setPositiveButton(getResources().getString(
                R.string.confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //刷新界面
                initDatedown();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * Posts the typed text to /create_class_notify for this course. Success leads to the
     * confirmation dialog, and failure closes the progress dialog and shows the server message in
     * a toast.
     */
    private void addDate(){
        final UserInfo userinfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();
        parms.put("token",userinfo.getToken());
        parms.put("user_id",userinfo.getId());
        parms.put("course_id", courseId+"");
        parms.put("content",edittext.getText().toString());

        Type type = new TypeToken<ApiResponse<Void>>(){}.getType();
        appAction.callPostService("/create_class_notify",parms,Void.class,type,new ActionCallbackListener() {
            @Override
            public void onSuccess( Object data) {
                dialogOKShow();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                Utils.closeDialog();
                // The field was cleared right after sending, so the text is restored from the
                // request parameters so the user can retry.
                edittext.setText(parms.get("content"));
                Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Full reload: it sends current_size 0, then clears the list before adding the result, so the
     * list holds only what the server returned.
     */
    private void initDatedown() {
        final UserInfo userinfo = KApplication.getInstance().getUserInfo();
        Map<String,String> parms = new HashMap<>();
        parms.put("user_id",userinfo.getId());
        parms.put("token",userinfo.getToken());
        parms.put("course_id", courseId+"");
        parms.put("current_size", "" + 0);

        Type type = new TypeToken<ApiResponse<Notify>>(){}.getType();
        appAction.callPostService("/get_my_notify",parms,Notify.class,type, new ActionCallbackListener<List<Notify>>() {
            @Override
            public void onSuccess(List<Notify> data) {
                notifyList.clear();
                notifyList.addAll(data);
                if (notifyList.size() == 0) {
                    parent.setImageResource(R.drawable.notice_nodata_bg);
                } else {
                    parent.setImageResource(R.drawable.bg);// 有数据啦
                }

                notifyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                DialogSend(message);
            }
        });
    }

    /**
     * Initial load: current_size is the list's current size (0 on the first call), and results are
     * appended rather than replacing the list. Failures are shown in a dialog.
     */
    private void firstload() {
        final UserInfo userinfo = KApplication.getInstance().getUserInfo();
        Map<String,String> parms = new HashMap<>();
        parms.put("user_id",userinfo.getId());
        parms.put("token",userinfo.getToken());
        parms.put("course_id",courseId+"");
        parms.put("current_size",""+notifyList.size());

        Type type = new TypeToken<ApiResponse<Notify>>(){}.getType();
        appAction.callPostService("/get_my_notify",parms,Notify.class,type, new ActionCallbackListener<List<Notify>>() {
            @Override
            public void onSuccess(List<Notify> data) {
                notifyList.addAll(data);
                if (notifyList.size() == 0) {
                    parent.setImageResource(R.drawable.notice_nodata_bg);
                } else {
                    parent.setImageResource(R.drawable.bg);// 有数据啦
                }
                notifyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                DialogSend(message);
            }
        });
    }

    /**
     * Shows the given text in a dialog with a single confirm button that only dismisses it.
     */
    private void DialogSend(String title) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(title);
        builder.setPositiveButton(getResources().getString(
                R.string.confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
