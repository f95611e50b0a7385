/*
 * Shows ClassRoom courses as list rows, each with a refund action whose label follows the course's
 * refund state. getView binds a course into a row whose child views are cached in a Holder,
 * colours the title and badge from the city-name text, and, for courses with no refund
 * application, wires the refund area to a confirm/cancel dialog. Confirming posts the student id
 * with the current user's id and token to "/refund_apply". Success sends an ordered
 * "tuikuan_attention" broadcast through the activity, and failure shows the server message in a
 * one-button dialog. Row taps reach an optional listener with the position kept on the title
 * view's tag.
 */
package com.bravodex.bairuischool.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.core.AppAction;
import com.bravodex.model.ClassRoom;
import com.bravodex.model.UserInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter is also the click listener set on every row view; item ids are simply list
 * positions.
 */
public class TuikuanAdapter extends BaseAdapter implements OnClickListener {

    /**
     * When null, getCount reports no rows; getView and getItem index into it directly.
     */
    private List<ClassRoom> datas = null;
    /**
     * Optional; row taps are ignored while it is null.
     */
    private OnCourseViewItemClickListener mOnItemClickListener = null;
    private Context context;
    /**
     * Inflates rows, supplies colours, hosts the refund dialog, reaches the application's
     * AppAction and sends the refund broadcast.
     */
    private Activity activity;

    /**
     * Everything the adapter does goes through activity, so this constructor alone is enough to
     * run it.
     */
    public TuikuanAdapter(Activity activity, List<ClassRoom> datas) {
        this.datas = datas;
        this.activity = activity;
    }

    /**
     * The context is the activity that shows the list; getView and the refund dialog use it as such.
     */
    public TuikuanAdapter(Context context, List<ClassRoom> datas) {
        this.datas = datas;
        this.context = context;
        this.activity = (Activity) context;
    }

    /**
     * A recycled convertView keeps its Holder and its earlier settings, so anything set on only
     * some branches below can carry over from another course. For that reason the refund click
     * listener is set or cleared on both branches.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Final because the refund click listener captures it.
        final ClassRoom courseData = datas.get(position);
        if (convertView == null) {
            holder = new Holder();
            // Inflating with a null root means the layout_* attributes on the row's root element
            // are not applied against the list.
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.row_tuikuan, null);

            holder.coursename = (TextView) convertView
                    .findViewById(R.id.course_name);
            holder.city = (TextView) convertView.findViewById(R.id.course_city);
            holder.mTime = (TextView) convertView.findViewById(R.id.course_time);
            holder.mAdress = (TextView) convertView
                    .findViewById(R.id.course_adress);
            holder.tuikuan_tv = (TextView) convertView
                    .findViewById(R.id.tuikuan_tv);
            holder.rq = (RelativeLayout) convertView.findViewById(R.id.rq_rel);
            holder.js = (RelativeLayout) convertView.findViewById(R.id.js_rel);
            holder.rqText = (TextView) convertView.findViewById(R.id.course_rq);
            holder.teacherText = (TextView) convertView
                    .findViewById(R.id.course_teacher);
            holder.mTimeName = (TextView) convertView.findViewById(R.id.sj);
            holder.tuikuan_ll = (LinearLayout) convertView
                    .findViewById(R.id.tuikuan_ll);

            // onClick reads this Holder back from the tapped row to find its position.
            convertView.setTag(holder);
        } else {

            holder = (Holder) convertView.getTag();
        }
        // The label is reset on every bind because the row may be recycled.
        holder.mTimeName.setText(R.string.date);
        holder.coursename.setText(courseData.getTitle());
        holder.city.setText(courseData.getCity_name());

        // Every '-' becomes '.', so hyphen-separated dates show with dots, and the row reads "from
        // - to".
        String fromdate = courseData.getFrom_date().replace("-", ".");
        String todate = courseData.getTo_date().replace("-", ".");

        holder.mTime.setText(fromdate + " - " + todate);

        // A null or empty teacher shows the fallback text "无数据".
        if (courseData.getTeacher() != null && !courseData.getTeacher().equals("")) {
            holder.teacherText.setText(courseData.getTeacher());
        } else {
            holder.teacherText.setText("无数据");
        }

        if (holder.mAdress != null) {
            holder.mAdress.setText(courseData.getAddress());
        } else {
            holder.mAdress.setText("无数据");
        }

        // Every row hides the rq block and shows the js block.
        holder.rq.setVisibility(View.GONE);
        holder.js.setVisibility(View.VISIBLE);
        // The styling text is read from city_name. A null value skips styling, so a recycled row
        // keeps its previous colour and badge.
        if (courseData.getCity_name() != null) {
            switch (courseData.getCity_name()) {
                case "待上课":
                    holder.coursename.setTextColor(activity.getResources()
                            .getColor(R.color.color_blue));
                    holder.city.setBackgroundResource(R.drawable.daishangk);
                    break;
                case "上课中":
                    holder.coursename.setTextColor(activity.getResources()
                            .getColor(R.color.color_green));
                    holder.city.setBackgroundResource(R.drawable.shangkez);
                    break;
                case "课程结束":
                    holder.coursename.setTextColor(activity.getResources()
                            .getColor(R.color.color_fail));
                    holder.city.setBackgroundResource(R.drawable.shibaijieshu);
                    break;
                case "报名失败":
                    holder.coursename.setTextColor(activity.getResources()
                            .getColor(R.color.color_fail));
                    holder.city.setBackgroundResource(R.drawable.shibaijieshu);
                    break;
                case "已报名":
                    holder.coursename.setTextColor(activity.getResources()
                            .getColor(R.color.color_org));
                    holder.city.setBackgroundResource(R.drawable.yibaom);
                    break;
                // Any other text picks one of three styles by position. For example, position 4
                // gives 4 % 3 = 1, which means blue text with the tips2 badge.
                default:
                    int pn = position % 3;
                    if (pn == 0) {
                        holder.coursename.setTextColor(activity.getResources()
                                .getColor(R.color.color_green));
                        holder.city.setBackgroundResource(R.drawable.tips1);
                    } else if (pn == 1) {
                        holder.coursename.setTextColor(activity.getResources()
                                .getColor(R.color.color_blue));
                        holder.city.setBackgroundResource(R.drawable.tips2);
                    } else {
                        holder.coursename.setTextColor(activity.getResources()
                                .getColor(R.color.color_org));
                        holder.city.setBackgroundResource(R.drawable.tips3);
                    }
                    break;
            }
        }

        // With no refund application the row offers "申请退款". The dialog message quotes the course
        // title, and the request later uses stu_id.
        if (!courseData.isRefund_apply()) {
            holder.tuikuan_tv.setText("申请退款");
            holder.tuikuan_ll.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    creatDoubleDialog(activity, "课程“" + courseData.getTitle()
                            + "”，您确定要退款吗？", courseData.getStu_id());

                }
            });

        } else if (courseData.isRefund_apply()) {
            // Once a refund has been applied for, the click listener is removed so a recycled row
            // cannot reopen the dialog. The label then follows refund_confirm: null means pending,
            // "false" means failed and "true" means refunded. Any other value leaves the label as
            // it was.
            holder.tuikuan_ll.setOnClickListener(null);
            if (courseData.getRefund_confirm() == null) {
                holder.tuikuan_tv.setText("退款中");
            } else if (courseData.getRefund_confirm().equals("false")) {
                holder.tuikuan_tv.setText("退款失败");
            } else if (courseData.getRefund_confirm().equals("true")) {
                holder.tuikuan_tv.setText("已退款");
            }
        }

        // onClick recovers the position from this tag through the row's Holder.
        holder.coursename.setTag(position);
        convertView.setOnClickListener(this);

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    public void setOnItemClickListener(OnCourseViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * v is a row view whose tag is its Holder; the Integer tag on the title is unboxed to give the
     * position passed on.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            Holder holder = (Holder) v.getTag();
            int pt = (int) holder.coursename.getTag();
            mOnItemClickListener.onItemClick(v, pt);
        }
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    public class Holder {
        TextView coursename;
        TextView city;
        TextView mTime, mAdress;
        TextView rqText, teacherText;
        TextView tuikuan_tv, mTimeName;
        LinearLayout tuikuan_ll;
        RelativeLayout rq;
        RelativeLayout js;

    }

    /**
     * Receives the tapped row view and its adapter position.
     */
    static public interface OnCourseViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Shows a centred dialog with the given text. The baocun button sends the refund request for
     * id and then dismisses the dialog; quxiao only dismisses it.
     */
    public void creatDoubleDialog(Activity activity, String text, final int id) {

        final Dialog dialog = new Dialog(activity, R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_bottom_double1);
        dialog.show();

        // Gravity and the window animation are applied to the dialog's window after show().
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle); // 添加动画

        TextView first_tv = (TextView) dialog.findViewById(R.id.first_tv);
        first_tv.setText(text);
        TextView baocun = (TextView) dialog.findViewById(R.id.baocun);
        TextView quxiao = (TextView) dialog.findViewById(R.id.quxiao);

        baocun.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                initNotilist(id);

                dialog.dismiss();

            }
        });

        quxiao.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

    }

    /**
     * Builds and posts the refund request. The user comes from the KApplication singleton, and
     * AppAction comes from the activity's application.
     */
    public void initNotilist(int id) {
        final UserInfo userInfo = KApplication.getInstance().getUserInfo();

        KApplication application = (KApplication) activity.getApplication();

        AppAction appAction = application.getAppAction();

        Map<String, String> parms = new HashMap<String, String>();
        // The anonymous TypeToken subclass captures the full generic type, so the response parses
        // as ApiResponse wrapping a ClassRoom.
        Type type = new TypeToken<ApiResponse<ClassRoom>>() {
        }.getType();
        String netName = "/refund_apply";

        // Sends a single id as a decimal string; for example, 42 is sent as "42".
        parms.put("student_ids", id + "");
        parms.put("user_id", userInfo.getId());
        parms.put("token", userInfo.getToken());

        appAction.callPostService(netName, parms, ClassRoom.class, type,
                new ActionCallbackListener<ClassRoom>() {

                    @Override
                    public void onSuccess(final ClassRoom data) {

                        // Success changes no row here. It only sends an ordered broadcast with
                        // action "tuikuan_attention" and no receiver permission.
                        Intent intent = new Intent();
                        intent.setAction("tuikuan_attention");
                        activity.sendOrderedBroadcast(intent, null);

                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        // On failure the message from the service is shown as it stands.
                        DialogSend(message);
                    }
                });
    }

    /**
     * One-button CustomDialog that uses title as its message; the R.string.confirm button only
     * dismisses it.
     */
    private void DialogSend(String title) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage(title);

        builder.setPositiveButton(
                activity.getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
