/*
 * Shows XiandaoxiandeLiModel items as rows with an image, a live countdown, price or discount
 * text, and a claimed-percentage progress bar. getView inflates a fresh row on every call and
 * starts a one-second MyCountDownTimer that writes the remaining time into that row. The timer is
 * kept on the row's Holder so it can be cancelled when the list hands the view back. Type 0 items
 * show a discount or a count comparison and count down to the start; type 1 items show two prices
 * and count down to the end. Row taps reach an optional listener with the position from the
 * title's tag.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravodex.bairuischool.Constant;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.util.ImageLoader;
import com.bravodex.model.XiandaoxiandeLiModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

public class XiandaoXiandeAdapter extends BaseAdapter implements OnClickListener {

    /**
     * When null, getCount reports no rows; getView and getItem index into it directly.
     */
    private List<XiandaoxiandeLiModel> datas = null;
    private OnCourseViewItemClickListener mOnItemClickListener = null;
    private Context context;
    private MyCountDownTimer timer;

    public XiandaoXiandeAdapter(Context context, List<XiandaoxiandeLiModel> datas) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        final XiandaoxiandeLiModel xiandaoxiandeLiModel = datas.get(position);
        // Every call inflates a fresh row and ignores convertView; the countdown of a row view the
        // list hands back is stopped first.
        if (convertView != null) {
            ((Holder) convertView.getTag()).timer.cancel();
        }
        holder = new Holder();
        // Inflating with a null root means the layout_* attributes on the row's root element are
        // not applied against the list.
        convertView = LayoutInflater.from(context).inflate(
                R.layout.row_xiandaoxiande, null);

        holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
        holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
        holder.word_tv = (TextView) convertView.findViewById(R.id.word_tv);
        holder.zhekou_tv = (TextView) convertView.findViewById(R.id.zhekou_tv);
        holder.yiqiang_tv = (TextView) convertView.findViewById(R.id.yiqiang_tv);

        holder.pic_iv = (ImageView) convertView.findViewById(R.id.pic_iv);

        holder.pb = (ZzHorizontalProgressBar) convertView.findViewById(R.id.pb);
        convertView.setTag(holder);
        holder.title_tv.setText(xiandaoxiandeLiModel.getTitle());

        if (xiandaoxiandeLiModel.getImg_urls() != null) {

            // img_urls is a comma-separated list, and only its first entry is shown, prefixed with
            // Constant.HOST. For example, "a.jpg,b.jpg" loads HOST + "a.jpg". A null list falls
            // back to the bjj drawable.
            String[] imgUrls = xiandaoxiandeLiModel.getImg_urls().split(",");
            ImageLoader.displayImage(Constant.HOST + imgUrls[0],
                    holder.pic_iv);

        } else {
            holder.pic_iv.setImageResource(R.drawable.bjj);

        }

        // Passed as millisInFuture, so this is the remaining time in milliseconds.
        long diff_time = xiandaoxiandeLiModel.getDiff_time();

        // Each call starts a new one-second countdown into this row's time view. The field keeps
        // only the latest timer; the row's holder keeps its own.
        timer = new MyCountDownTimer(diff_time, 1000, holder.time_tv,
                xiandaoxiandeLiModel.getType());
        timer.start();
        holder.timer = timer;

        if (xiandaoxiandeLiModel.getType() == 0) {

            DecimalFormat df = new DecimalFormat("######0.0");

            // With no discount_times, the discount shows as the price ratio times ten, formatted
            // with one decimal. For example, a ratio of 0.85 becomes 8.5 and shows "8.5折".
            if (xiandaoxiandeLiModel.getDiscount_times() == null) {
                float zhekou = xiandaoxiandeLiModel.getDiscount_price()
                        / xiandaoxiandeLiModel.getOld_price();
                zhekou = zhekou * 10;

                holder.zhekou_tv.setText(df.format(zhekou) + "折");
            } else {
                // Every row is freshly inflated, so any text or colour not set on a branch keeps
                // the layout's default.
                holder.word_tv.setText("刷" + xiandaoxiandeLiModel.getDiscount_times() + "人次");
                holder.word_tv.setTextColor(context.getResources().getColor(R.color.orange_text));

                holder.zhekou_tv.setText("刷" + xiandaoxiandeLiModel.getOld_times() + "人次");
                holder.zhekou_tv.setTextColor(context.getResources().getColor(R.color.yinka_date_text));
                holder.zhekou_tv.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            }

        } else if (xiandaoxiandeLiModel.getType() == 1) {
            holder.word_tv.setText("￥" + xiandaoxiandeLiModel.getDiscount_price());
            holder.word_tv.setTextColor(context.getResources().getColor(R.color.orange_text));

            holder.zhekou_tv.setText("￥" + xiandaoxiandeLiModel.getOld_price());
            holder.zhekou_tv.setTextColor(context.getResources().getColor(R.color.yinka_date_text));
            holder.zhekou_tv.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG); //中划线

        }

        int get_num = xiandaoxiandeLiModel.getGet_num();//已领取个数
        int total_num = xiandaoxiandeLiModel.getTotal_num();//总数个数

        // The claimed share is rounded to two decimals before it becomes a percent. For example, 1
        // of 3 formats as "0.33", which shows 33%. The point is fixed, so parseFloat reads it in
        // every locale.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        String num = df.format((float) get_num / total_num);

        float share = Float.parseFloat(num);
        int percent = (int) (100 * share);
        holder.yiqiang_tv.setText("已抢" + percent + "%");
        // The bar gets the same truncated percent as the text.
        holder.pb.setProgress(percent);

        // onClick recovers the position from this tag through the row's Holder.
        holder.title_tv.setTag(position);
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
        return datas == null ? 0 : datas.size();
    }

    public void setOnItemClickListener(OnCourseViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // v is a row view whose tag is its Holder; the Integer tag on the title gives the
            // position.
            Holder holder = (Holder) v.getTag();
            int pt = (int) holder.title_tv.getTag();
            mOnItemClickListener.onItemClick(v, pt);
        }
    }

    public class Holder {
        TextView title_tv;
        TextView time_tv;
        TextView word_tv;
        TextView zhekou_tv;
        TextView yiqiang_tv;
        ImageView pic_iv;
        ZzHorizontalProgressBar pb;
        /**
         * Lets getView cancel this row's countdown when the row view comes back as convertView.
         */
        MyCountDownTimer timer;

    }

    static public interface OnCourseViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Writes the remaining time into tv on each tick. onFinish does nothing, so the last tick's
     * text stays. type 0 uses the "距离开课仅剩" prefix and type 1 uses "距离结束仅剩"; any other type writes
     * nothing.
     */
    class MyCountDownTimer extends CountDownTimer {
        TextView tv;
        int type;

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView tv, int type) {
            super(millisInFuture, countDownInterval);
            this.tv = tv;
            this.type = type;
        }


        @Override
        public void onFinish() {

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Splits the milliseconds into days, hours, minutes and seconds. For example,
            // 90,061,000 ms gives 1 day, 1 hour, 1 min and 1 s. The fields are not zero-padded, so
            // 1 h 5 min 3 s shows "1:5:3".
            long day = millisUntilFinished / (24 * 60 * 60 * 1000);
            long hour = (millisUntilFinished - day * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
            long min = ((millisUntilFinished - day * 24 * 60 * 60 * 1000) - hour
                    * 60 * 60 * 1000) / (60 * 1000);
            long s = (millisUntilFinished / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

            if (type == 0) {
                // The day part appears only when at least one whole day remains.
                if (day >= 1) {
                    tv.setText("距离开课仅剩:" + day + "天 " + hour + ":" + min + ":" + s);
                } else {
                    tv.setText("距离开课仅剩:" + hour + ":" + min + ":" + s);
                }
            } else if (type == 1) {
                if (day >= 1) {
                    tv.setText("距离结束仅剩:" + day + "天 " + hour + ":" + min + ":" + s);
                } else {
                    tv.setText("距离结束仅剩:" + hour + ":" + min + ":" + s);
                }

            }

        }

    }


}
