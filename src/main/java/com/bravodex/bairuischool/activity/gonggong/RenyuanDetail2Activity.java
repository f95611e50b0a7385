/*
 * Shows the enrolled students of one series course, named by the "course_id" intent extra, and
 * lets the user add students, share a QR code and pay for selected students. onCreate loads the
 * enrolled list through initNotilist and the lesson list through detail, both via
 * appAction.callPostService. It also encodes course_id, the user id and "series" into a QR bitmap.
 * The adapter reports checkbox toggles to checkChanged, which keeps NUM in step with the rows. The
 * footer text calls DialogSave, which needs NUM to be non-zero before creatDoubleDialog collects
 * type1 and xuexika_id and refund posts them with mUserid. A successful payment, and every exit
 * from the QR dialog, ends in requiredData, which reloads the list.
 */
package com.bravodex.bairuischool.activity.gonggong;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.reflect.TypeToken;
import com.google.zxing.WriterException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.adapter.RefundRenyuan2Adapter;
import com.bravodex.bairuischool.adapter.XilieCourseAdapter;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.dialog.CustomEnlargeDialog;
import com.bravodex.bairuischool.lib_zxing.encoding.EncodingHandler;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.bairuischool.util.ImageLoader;
import com.bravodex.bairuischool.util.MobilUtil;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.ClassRoom;
import com.bravodex.model.Refund2;
import com.bravodex.model.UserInfo;
import com.bravodex.model.XuexikaRoom;
import com.bravodex.model.XuexikaType;
import com.bravodex.model.ZhifuType;
import com.bravodex.model.ZongheDetail;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/******
 * 系列课 报名人员
 */

public class RenyuanDetail2Activity extends SlideBackActivity implements View.OnClickListener, RefundRenyuan2Adapter.ToggleClickListener{
    /**
     * Request code passed to requestPermissions when saving the QR image;
     * onRequestPermissionsResult matches on it to finish the save once access is granted.
     */
    private final static int MY_PERMISSIONS_REQUEST_SAVE = 1;
    String                          title;
    RelativeLayout                  head_back;
    TextView                        head_title;
    String                          address;
    String                          from_date;
    String                          to_date;
    TextView                        introduce_tv;
    TextView                        course_num;
    RelativeLayout                  xuexika_rl;
    /**
     * Id of the entry chosen in the payment dialog spinner, sent by refund as user_interest_id. It
     * stays 0 until onItemSelected first fires and keeps its last value across dialogs.
     */
    int                             xuexika_id;
    String                          teacher1;
    private ImageView courseImg;
    /**
     * QR image built once in initViews; the enlarge dialog shows it and both save paths write it
     * to the gallery. It stays null if encoding threw.
     */
    private Bitmap               bitmap;
    private TextView             mTextView;
    private LinearLayout         info_ll;
    private Button               add_xueyuan;
    private ImageView            parent;
    private PullToRefreshListView attendRecyclerView;
    private RefundRenyuan2Adapter          noticeLstAdapter;
    private List<Refund2>         refundLstList;
    /**
     * Path of the request last sent by detail, initNotilist or addNotilist; each overwrites it
     * before posting.
     */
    private String               netName;
    private ImageView             parent_iv;
    private TextView             mNum;
    /**
     * Count of selected students, shown in mNum. initNotilist resets it from server data,
     * checkChanged moves it by one per toggle, and DialogSave only opens the payer dialog while it
     * is not 0.
     */
    private int        NUM = 0;
    /**
     * Student list sent by refund as student_ids. initNotilist sets it to comma-joined "id-flag"
     * entries, and an adapter item click replaces it with comma-joined ids.
     */
    private String            mUserid = "";
    private PullToRefreshListView   recycler;
    private PullToRefreshListView   recycler1;
    /**
     * Lessons of the series; detail only appends to it, so its size is the lesson count shown in
     * course_num.
     */
    private List<ClassRoom> classRoomList = new ArrayList<>();
    private XilieCourseAdapter xilieCourseAdapter;
    int course_id;

    /**
     * Payment mode sent as company_pay_type: "C" by default and after select_iv is tapped, "M"
     * after xianjin_select_iv is tapped. After a successful "M" payment, refund sets it back to
     * "C".
     */
    String type1 = "C";
    /**
     * Id of the member last found by search.
     */
    String student_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renyuan2_detail);
        initViews();
    }

    private void initViews() {
        // Both extras must be present: getExtras() is dereferenced directly, and the cast of
        // course_id unboxes an Integer, so a missing or non-int extra throws here.
        title = (String) getIntent().getExtras().get("title");
        course_id = (int) getIntent().getExtras().get("course_id");

        head_title = (TextView) findViewById(R.id.head_title);
        introduce_tv = (TextView) findViewById(R.id.introduce_tv);
        course_num = (TextView) findViewById(R.id.course_num);
        xuexika_rl = (RelativeLayout) findViewById(R.id.xuexika_rl);
        mNum = (TextView) findViewById(R.id.num);
        mTextView = (TextView) findViewById(R.id.textView);
        add_xueyuan = (Button) findViewById(R.id.add_xueyuan);
        mTextView.setOnClickListener(this);
        add_xueyuan.setOnClickListener(this);
        courseImg = (ImageView) findViewById(R.id.course_img);

        head_title.setText(title);
        head_back = (RelativeLayout) findViewById(R.id.head_back);
        head_back.setOnClickListener(this);
        parent = (ImageView) findViewById(R.id.parent);
        attendRecyclerView = (PullToRefreshListView) findViewById(R.id.refund_recycler);
        recycler = (PullToRefreshListView) findViewById(R.id.recycler);
        recycler1 = (PullToRefreshListView) findViewById(R.id.recycler1);
        refundLstList = new ArrayList<>();
        // Its success callback calls noticeLstAdapter, which is only assigned on the next line.
        initNotilist();
        // The adapter is given refundLstList, the same list that initNotilist and addNotilist
        // refill before calling notifyDataSetChanged.
        noticeLstAdapter = new RefundRenyuan2Adapter(context,refundLstList);
        noticeLstAdapter.setToggleClickListener(this);
        attendRecyclerView.setAdapter(noticeLstAdapter);
        noticeLstAdapter.notifyDataSetChanged();
        initPullToRefresh(attendRecyclerView);
        noticeLstAdapter.setOnItemClickListener(new RefundRenyuan2Adapter.OnRefundViewItemClickListener() {
            @Override
            public void onItemClick(View view, List<String> userid) {
                // An item click replaces whatever initNotilist built with the adapter's ids,
                // joined by commas; for example ["12","15"] gives "12,15".
                mUserid = listToString(userid).toString();
                if(mUserid.equals("")){
                }
            }
        });
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        try {
            // The QR text is course id, user id and "series" joined by commas, encoded at size
            // 500; for example course 42 and user 7 give "42,7,series".
            bitmap = EncodingHandler.createQRCode(course_id+","+userInfo.getId()+"," + "series", 500);
            courseImg.setImageBitmap(bitmap);
        } catch (WriterException e) {
            Utils.shortToastShow(context, "出现异常");
        }
        courseImg.setOnClickListener(this);
        detail();

    }

    /**
     * Fetches the series course by id and shows its introduction and lessons. The lesson list
     * comes from data.getList(), which must not be null here.
     */
    private void detail() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();
        Type type = new TypeToken<ApiResponse<ZongheDetail>>() {}.getType();
        netName = "/get_serialcourse_by_id";
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("course_id", course_id+ "");
        appAction.callPostService(netName, parms, ZongheDetail.class, type, new ActionCallbackListener<ZongheDetail>() {
            @Override
            public void onSuccess(ZongheDetail data) {

                introduce_tv.setText(data.getIntroduce());

                ClassRoom[] classRooms = data.getList();
                classRoomList.addAll(Arrays.asList(classRooms));
                // course_num shows the lesson count, for example "3" for three lessons.
                course_num.setText(classRoomList.size()+"");

                // A single lesson goes into recycler1 and any other count, zero included, into
                // recycler. Both get a XilieCourseAdapter over the same list; only which view is
                // visible differs.
                if(classRoomList.size() == 1){
                    xilieCourseAdapter = new XilieCourseAdapter(RenyuanDetail2Activity.this,classRoomList);
                    recycler1.setVisibility(View.VISIBLE);
                    recycler.setVisibility(View.GONE);
                    recycler1.setAdapter(xilieCourseAdapter);
                }else {
                    xilieCourseAdapter = new XilieCourseAdapter(RenyuanDetail2Activity.this,classRoomList);
                    recycler.setVisibility(View.VISIBLE);
                    recycler1.setVisibility(View.GONE);
                    recycler.setAdapter(xilieCourseAdapter);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // Server errors appear in a one-button message dialog.
                DialogSend(message);
            }
        });
    }

    /**
     * 遍历list接口的数据，取出相应的用户id
     * @param list
     * @return
     */
    public StringBuilder listToString(List<String> list) {
        // Joins the strings with commas and no trailing separator: ["3-1","5-0"] gives "3-1,5-0".
        // An empty list gives an empty builder, and a null element is appended as "null".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                stringBuilder.append("" + list.get(i));
            } else {
                stringBuilder.append(list.get(i) + ",");
            }
        }
        return stringBuilder;
    }

    /**
     * One-button message dialog used for request failures; the button only closes it.
     */
    private void DialogSend(String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        // The switch routes the back arrow, QR image, footer text and add button; other ids do
        // nothing.
        switch (v.getId()){
            case R.id.head_back:
                finish();
                break;
            case R.id.course_img:
                dialogEnlargeShow();
                break;
            case R.id.textView:
                DialogSave();
                break;
            case R.id.add_xueyuan:
                //添加学员
                addXueyuanDialog();
                break;
        }
    }

    /**
     * Shows the QR bitmap enlarged. Each of its three exits reloads the enrolled list through
     * requiredData: the image handler, the dismiss listener and the save button.
     */
    private void dialogEnlargeShow() {
        CustomEnlargeDialog.Builder builder = new CustomEnlargeDialog.Builder(this);
        builder.setEnlarge(bitmap, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                requiredData();
            }
        });
        // This listener is registered through a static method of CustomEnlargeDialog, not through
        // this builder.
        CustomEnlargeDialog.setEnlarge(new CustomEnlargeDialog.OnDissViewOnclickListener() {
            @Override
            public void onClick(DialogInterface.OnDismissListener dialog) {
                requiredData();
            }
        });
        builder.setPositiveButton("保存二维码", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The save needs both storage permissions. If either is missing, both are
                // requested and the save waits for onRequestPermissionsResult; otherwise the
                // bitmap is written straight to the gallery.
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(context,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(RenyuanDetail2Activity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_SAVE);
                } else {
                    boolean saveSuc = ImageLoader.saveImageToGallery(context, bitmap);
                    if (saveSuc) {
                        Toast.makeText(RenyuanDetail2Activity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RenyuanDetail2Activity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                }
                // The dialog closes and the list reloads whether the save ran, failed or is still
                // waiting on the permission request.
                dialog.dismiss();
                requiredData();
            }
        });
        builder.create().show();
    }

    /**
     * Finishes a save deferred by the QR dialog once the user answers the storage permission
     * request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_SAVE) {
            // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE given the order of
            // the request. An empty result array, as from a cancelled request, counts as refused.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                boolean saveSuc = ImageLoader.saveImageToGallery(context, bitmap);
                if (saveSuc) {
                    Toast.makeText(RenyuanDetail2Activity.this, "保存成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RenyuanDetail2Activity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }else{
                Utils.shortToastShow(context, "请求权限失败！");
            }
        }

        // Other request codes pass straight to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Input dialog for adding a student by name and mobile number; it stays open until the add
     * succeeds or the close icon is tapped.
     */
    public void addXueyuanDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialog1);// 创建自定义样式dialog
        dialog.setContentView(R.layout.dialog_new_add_xy);// 设置布局
        dialog.show();
        // dialog出现的位置
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        final EditText addName = (EditText) dialog.findViewById(R.id.add_name);
        final EditText addPhone = (EditText) dialog.findViewById(R.id.add_phone);
        final ImageView add = (ImageView) dialog.findViewById(R.id.iv_add);
        ImageView close = (ImageView) dialog.findViewById(R.id.iv_close);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = addName.getText().toString();
                String phone = addPhone.getText().toString();
                // Checks run in order: name, then phone present, then MobilUtil.isMobile. The
                // first failure shows a toast and keeps the dialog open, so only valid input
                // reaches addXueyuan, which receives the dialog to close it later.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(RenyuanDetail2Activity.this, "请输入学员姓名", Toast.LENGTH_SHORT).show();
                } else  if (TextUtils.isEmpty(phone)){
                    Toast.makeText(RenyuanDetail2Activity.this, "请输入学员手机号码", Toast.LENGTH_SHORT).show();
                } else if (!MobilUtil.isMobile(phone)) {
                    Toast.makeText(RenyuanDetail2Activity.this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
                }else {
                    addXueyuan(name, phone, dialog);
                }

            }
        });

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

    }

    /**
     * Looks up a member by phone. On success it shows info_ll, hides parent_iv, fills the five
     * given views and stores the member id in student_id; on failure it only swaps the visibility
     * back.
     */
    private void search(String phone, final TextView name_tv, final TextView phone_tv,
                        final TextView company_tv, final TextView bumen_tv, final TextView zhiwu_tv) {
        UserInfo userinfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();
        parms.put("token", userinfo.getToken());
        parms.put("user_id", userinfo.getId());

        parms.put("phone", phone);
        Type type = new TypeToken<ApiResponse<UserInfo>>() {
        }.getType();
        appAction.callPostService("/getMemberinfoByPhone", parms, UserInfo.class, type, new ActionCallbackListener<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                info_ll.setVisibility(View.VISIBLE);
                parent_iv.setVisibility(View.INVISIBLE);
                name_tv.setText(data.getName());
                phone_tv.setText(data.getPhone());
                company_tv.setText(data.getCompany());
                bumen_tv.setText(data.getDepartment());
                zhiwu_tv.setText(data.getDuties());
                student_id = data.getId();
            }
            @Override
            public void onFailure(String errorEvent, String message) {
                info_ll.setVisibility(View.INVISIBLE);
                parent_iv.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Posts the new student with the current user as hrd_id; the response body is ignored via
     * Void. Success opens a confirmation that closes the input dialog, and failure shows the
     * server message while the input dialog stays open.
     */
    private void addXueyuan(String name, String phone, final Dialog dialog) {
        UserInfo userinfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();
        parms.put("token", userinfo.getToken());
        parms.put("phone", phone);
        parms.put("name", name);
        parms.put("course_id", course_id+"");
        parms.put("hrd_id", userinfo.getId());
        Type type = new TypeToken<ApiResponse>() {}.getType();
        appAction.callPostService("/add_courseserial_mem_student", parms, Void.class, type, new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                creatSingleDialog1("学员添加成功，成功报名后","小锐会及时通知该学员的哦",dialog);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                Toast.makeText(RenyuanDetail2Activity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Success prompt for adding a student. Its button closes this dialog and parentDialog, then
     * reloads the enrolled list so the new student appears.
     */
    public void creatSingleDialog1(String first,String second,final  Dialog parentDialog) {
        final Dialog dialog = new Dialog(this, R.style.MyDialog1);// 创建自定义样式dialog
        dialog.setContentView(R.layout.dialog_bottom_single);// 设置布局
        dialog.show();
        // dialog出现的位置
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        final TextView first_tv = (TextView) dialog.findViewById(R.id.first_tv);
        final TextView second_tv = (TextView) dialog.findViewById(R.id.second_tv);
        first_tv.setText(first);
        second_tv.setText(second);
        final TextView baocun = (TextView) dialog.findViewById(R.id.baocun);
        baocun.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                parentDialog.dismiss();
                //刷新已报名列表
                initNotilist();
            }
        });

    }

    /**
     * Same one-button message dialog as DialogSend.
     */
    private void DialogPhone(String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }


    /**
     * Opens the payer dialog only while NUM is not 0; at 0 it shows a prompt to pick students
     * first.
     */
    private void DialogSave() {
        if (NUM == 0) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage("请选择学员");
            builder.setPositiveButton(getResources().getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();

        } else {
            //选择支付方
            creatDoubleDialog();
        }
    }

    //弹出一个列表,双按钮
    public void creatDoubleDialog() {
        // Payment dialog. The two icons choose type1 and the spinner chooses xuexika_id; type1 is
        // not reset on open, so it keeps the last mode chosen.
        final Dialog dialog = new Dialog(this, R.style.MyDialog1);// 创建自定义样式dialog
        dialog.setContentView(R.layout.dialog_zhifu_style);// 设置布局
        dialog.show();
        // dialog出现的位置
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        final Spinner spinner = (Spinner) dialog.findViewById(R.id.spinner);
        final ImageView select_iv= (ImageView) dialog.findViewById(R.id.select_iv);
        final ImageView xianjin_select_iv= (ImageView) dialog.findViewById(R.id.xianjin_select_iv);
        final LinearLayout spinner_ll = (LinearLayout) dialog.findViewById(R.id.spinner_ll);
        select_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "C" mode shows the spinner row, whose choice supplies xuexika_id.
                type1 = "C";
                select_iv.setImageResource(R.drawable.dui);
                xianjin_select_iv.setImageResource(R.drawable.budui);
                spinner_ll.setVisibility(View.VISIBLE);
            }
        });
        xianjin_select_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "M" mode hides the spinner row, but xuexika_id keeps its last value and is
                // still sent by refund.
                type1 = "M";
                select_iv.setImageResource(R.drawable.budui);
                xianjin_select_iv.setImageResource(R.drawable.dui);
                spinner_ll.setVisibility(View.INVISIBLE);
            }
        });
        // The spinner fills asynchronously; until the response arrives and an item is selected,
        // xuexika_id keeps its earlier value.
        xuexikalist(spinner);

        final TextView baocun = (TextView) dialog.findViewById(R.id.baocun);
        final TextView quxiao = (TextView) dialog.findViewById(R.id.quxiao);
        baocun.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming closes the dialog first, then submits mUserid in whichever mode is
                // set.
                dialog.dismiss();
                //发送列表
                //刷新列表
                refund(mUserid);
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Loads the entries for the payment spinner and keeps xuexika_id in step with the selection.
     * data.company must not be null.
     */
    private void xuexikalist(final Spinner spinner) {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();

        Map<String, String> parms = new HashMap<>();
        Type type = new TypeToken<ApiResponse<XuexikaType>>() {}.getType();
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", "0");
        appAction.callPostService("/getHrdInterest", parms, XuexikaType.class, type, new ActionCallbackListener<XuexikaType>() {
            @Override
            public void onSuccess(XuexikaType data) {
                XuexikaRoom[] company = data.company;
                final List<XuexikaRoom> xuexikaRoomList = new ArrayList<>();
                xuexikaRoomList.addAll(Arrays.asList(company));

                //数组
                List<String> data_list = new ArrayList<>();
                for (int i = 0; i < xuexikaRoomList.size(); i++) {
                    // Entries with type 1 are labelled with person_time and "人次", all others with
                    // rb_num and "元". For example card_name "A" with person_time 10 gives "A
                    // 10人次", with two spaces.
                    if (xuexikaRoomList.get(i).type == 1) {
                        data_list.add(""+xuexikaRoomList.get(i).card_name + "  "+
                                xuexikaRoomList.get(i).person_time+"人次");
                    } else {
                        data_list.add(""+xuexikaRoomList.get(i).card_name + "  "+
                                xuexikaRoomList.get(i).rb_num+"元");
                    }
                }

                //适配器
                ArrayAdapter<String> arr_adapter= new ArrayAdapter<String>(RenyuanDetail2Activity.this, android.R.layout.simple_spinner_item, data_list);
                //设置样式
                arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                //加载适配器
                spinner.setAdapter(arr_adapter);

                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes xuexikaRoomList directly, because data_list holds
                        // exactly one label per room in the same order.
                        xuexika_id = xuexikaRoomList.get(position).id;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }

            @Override
            public void onFailure(String errorEvent, String message) {
                DialogSend(message);
                // Besides the message, this also ends any running pull-to-refresh indicator on the
                // enrolled list.
                attendRecyclerView.onRefreshComplete();
            }
        });
    }

    /**
     * 发行方付费
     */
    private void refund(final String userid) {
        // Submits payment for the students in userid under course_id, using the card entry
        // xuexika_id and the mode type1.
        UserInfo userinfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();
        parms.put("token", userinfo.getToken());
        parms.put("user_id", userinfo.getId());
        parms.put("course_id", course_id+"");
        parms.put("student_ids", userid);
        parms.put("user_interest_id", xuexika_id+"");
        parms.put("company_pay_type", type1);

        Type type = new TypeToken<ApiResponse<ZhifuType>>() {
        }.getType();
        appAction.callPostService("/hrdAapplyWithholdSerial", parms, ZhifuType.class, type, new ActionCallbackListener<ZhifuType>() {
            @Override
            public void onSuccess(ZhifuType data) {

                String msg = "";
                // In "C" mode the message joins data.num and data.pay, so num 3 and pay 150 give
                // "3,150". Otherwise it shows data.company and sets type1 back to "C".
                if(type1.equals("C")){

                    msg = data.num + "," + data.pay;
                }else {
                    msg = data.company;
                    type1 = "C";
                }
                creatSingleDialog("支付成功", msg);
                // The enrolled list reloads so that NUM and mUserid reflect the paid students.
                requiredData();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // Failures use the two-button dialog, where both buttons only close it.
                creatDoubleDialog("支付失败", message);
            }
        });
    }


    /**
     * Uses the same layout as creatSingleDialog1, but the button is relabelled "OK" and only
     * closes this dialog, with no reload.
     */
    public void creatSingleDialog(String first,String second) {
        final Dialog dialog = new Dialog(this, R.style.MyDialog1);// 创建自定义样式dialog
        dialog.setContentView(R.layout.dialog_bottom_single);// 设置布局
        dialog.show();
        // dialog出现的位置
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        final TextView first_tv = (TextView) dialog.findViewById(R.id.first_tv);
        final TextView second_tv = (TextView) dialog.findViewById(R.id.second_tv);
        first_tv.setText(first);
        second_tv.setText(second);
        final TextView baocun = (TextView) dialog.findViewById(R.id.baocun);
        baocun.setText("OK");
        baocun.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
    /**
     * Two-button message dialog; both buttons only close it.
     */
    public void creatDoubleDialog(String first,String second) {
        final Dialog dialog = new Dialog(this, R.style.MyDialog1);// 创建自定义样式dialog
        dialog.setContentView(R.layout.dialog_bottom_double2);// 设置布局
        dialog.show();
        // dialog出现的位置
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        final TextView first_tv = (TextView) dialog.findViewById(R.id.first_tv);
        final TextView second_tv = (TextView) dialog.findViewById(R.id.second_tv);
        first_tv.setText(first);
        second_tv.setText(second);
        final TextView baocun = (TextView) dialog.findViewById(R.id.baocun);
        final TextView quxiao = (TextView) dialog.findViewById(R.id.quxiao);
        baocun.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //----------------------------------------------
    private void initNotilist() {
        // Reloads the enrolled list from the start (current_size "0") and replaces its contents.
        // It then rebuilds mUserid and NUM from the rows.
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();
        Type type = new TypeToken<ApiResponse<Refund2>>() {
        }.getType();
        netName = "/get_courseserial_user_student";
        parms.put("course_id", "" + course_id);
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", "0");
        appAction.callPostService(netName, parms, Refund2.class, type, new ActionCallbackListener<List<Refund2>>() {
            @Override
            public void onSuccess(List<Refund2> data) {
                // Clearing before addAll makes this a full replace, so repeated reloads never
                // duplicate rows.
                refundLstList.clear();
                refundLstList.addAll(data);
                noticeLstAdapter.notifyDataSetChanged();
                List<String> studentIds = new ArrayList<>();
                for (int i = 0; i < refundLstList.size(); i++) {
                    //审核通过根本就不会走这一个
                    if (refundLstList.get(i).isHr_confirm() != 1) {
                        // The user id must parse as an int or this throws. The current user's own
                        // row is forced unchecked before its flag is read.
                        if (refundLstList.get(i).getUserId() == Integer.parseInt(userInfo.getId())) {
                            refundLstList.get(i).setDianji(false);
                        }
                        if (refundLstList.get(i).isDianji()) {
                            studentIds.add(refundLstList.get(i).getId() + "-" + "1");
                        } else {
                            studentIds.add(refundLstList.get(i).getId() + "-" + "0");
                        }
                    }
                }
                mUserid = listToString(studentIds).toString();
                // shumu starts at the number of unconfirmed rows, checked or not, and drops one
                // for each row owned by the current user with hr_confirm 0. For example, 4 rows
                // with 1 confirmed and 3 unconfirmed, one of them the user's own with 0, give 3
                // entries and a count of 2.
                int shumu = studentIds.size();
                for (int j = 0; j < refundLstList.size(); j++) {
                    if (refundLstList.get(j).getUserId() == Integer.parseInt(userInfo.getId())) {
                        if (refundLstList.get(j).isHr_confirm() == 0) {
                            shumu--;
                        }
                    }
                }
                mNum.setText(shumu + "");
                // NUM is overwritten here, so any checkChanged adjustments made before this reload
                // are lost.
                NUM = shumu;
                // The background switches to the no-data image only when the list came back empty.
                if (refundLstList.size() == 0) {
                    parent.setImageResource(R.drawable.nodata_big);
                } else {
                    parent.setImageResource(R.drawable.bg);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                DialogSend(message);
                attendRecyclerView.onRefreshComplete();
            }
        });
    }

    /**
     * Requests the rows after those already loaded, using the list size as current_size, and
     * appends them. mUserid and NUM are left unchanged.
     */
    private void addNotilist() {
        UserInfo userInfo = KApplication.getInstance().getUserInfo();
        Map<String, String> parms = new HashMap<>();
        current_size = refundLstList.size();
        Type type = new TypeToken<ApiResponse<Refund2>>() {
        }.getType();
        netName = "/get_courseserial_user_student";
        parms.put("course_id", "" + course_id);
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());
        parms.put("current_size", current_size + "");
        appAction.callPostService(netName, parms, Refund2.class, type, new ActionCallbackListener<List<Refund2>>() {
            @Override
            public void onSuccess(List<Refund2> data) {
                refundLstList.addAll(data);
                noticeLstAdapter.notifyDataSetChanged();
                if (refundLstList.size() == 0) {
                    parent.setImageResource(R.drawable.nodata_big);
                } else {
                    parent.setImageResource(R.drawable.bg);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                DialogSend(message);
                attendRecyclerView.onRefreshComplete();
            }
        });
    }

    /**
     * Reloads the list from the start and closes the refresh indicator 1000 ms later, whether or
     * not the request has returned.
     */
    private void requiredData() {
        attendRecyclerView.postDelayed(new Runnable() {

            @Override
            public void run() {
                attendRecyclerView.onRefreshComplete();
            }
        }, 1000);
        initNotilist();
    }

    /**
     * A pull-up only closes the indicator after 1000 ms and loads nothing.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        attendRecyclerView.postDelayed(new Runnable() {

            @Override
            public void run() {
                attendRecyclerView.onRefreshComplete();
            }
        }, 1000);
    }

    /**
     * A pull-down does a full reload through requiredData.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        requiredData();
    }

    /**
     * Moves NUM by one per toggle and mirrors it in mNum; for example NUM 2 becomes 3 on check and
     * 1 on uncheck. mUserid is left unchanged.
     */
    @Override
    public void checkChanged(boolean isChecked) {
        if (isChecked) {
            NUM++;
            mNum.setText(NUM + "");
        } else {
            NUM--;
            mNum.setText(NUM + "");
        }
    }

}
