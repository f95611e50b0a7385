/*
 * Binds a list of ClassRoom records to rows of the new_row_kecheng layout for an AdapterView, and
 * reuses recycled row views through a Holder kept as each row's tag. getView fills one row with
 * the cover image, a five-star rating, the title, the start date, the category and the location.
 * It then stores the position on the row's ll_item view and registers the adapter itself as the
 * row's click listener. onClick reads the Holder back from the clicked row, takes the stored
 * position and forwards it to the listener given to setOnItemClickListener.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravodex.bairuischool.Constant;
import com.bravodex.bairuischool.R;
import com.bravodex.model.ClassRoom;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 课程列表适配器
 */

public class KechengAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Backing list, read by position in getView and getItem. It may be null, which getCount
     * reports as zero rows, so getView is then never asked for a row.
     */
    private List<ClassRoom> datas = null;
    /**
     * Receives row clicks from onClick. It stays null until setOnItemClickListener is called, and
     * while it is null, clicks on rows do nothing.
     */
    private OnCourseViewItemClickListener mOnItemClickListener = null;
    /**
     * Used only to get a LayoutInflater when a new row has to be built.
     */
    private Context context;

    public KechengAdapter(Context context, List<ClassRoom> datas) {
        this.datas = datas;
        this.context = context;
    }

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {

        ClassRoom courseData = datas.get(position);
        Holder holder = null;

        // Only a fresh row is inflated and has its child views looked up. A recycled convertView
        // already carries its Holder as its tag, so the findViewById calls are skipped.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.new_row_kecheng, null);

            holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_kecheng);
            holder.iv1 = (ImageView) convertView.findViewById(R.id.iv_1);
            holder.iv2 = (ImageView) convertView.findViewById(R.id.iv_2);
            holder.iv3 = (ImageView) convertView.findViewById(R.id.iv_3);
            holder.iv4 = (ImageView) convertView.findViewById(R.id.iv_4);
            holder.iv5 = (ImageView) convertView.findViewById(R.id.iv_5);
            holder.loaction = (TextView) convertView.findViewById(R.id.tv_location);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.status = (TextView) convertView.findViewById(R.id.tv_type);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.item = (LinearLayout) convertView.findViewById(R.id.ll_item);


            // The Holder has to be the row's tag, because both the reuse branch below and onClick
            // cast the row's tag back to Holder.
            convertView.setTag(holder);
        } else {

            holder = (Holder) convertView.getTag();
        }


        // The image path is appended to Constant.HOST, and the logo drawable shows while loading
        // and when the load fails. Picasso cancels any earlier request aimed at the same
        // ImageView, so a recycled row does not end up with the previous item's picture.
        Picasso.get().load(Constant.HOST + courseData.getImg_url()).placeholder(R.drawable.logo).error(R.drawable.logo).into(holder.ivPic);

        //课程星级
        holder.iv1.setImageResource(R.drawable.xing1);
        // Every star is reset first because a recycled row still shows the previous item's rating,
        // and the branches below only overwrite it for the listed strings.
        holder.iv2.setImageResource(R.drawable.xing1);
        holder.iv3.setImageResource(R.drawable.xing1);
        holder.iv4.setImageResource(R.drawable.xing1);
        holder.iv5.setImageResource(R.drawable.xing1);
        if (!TextUtils.isEmpty(courseData.getStar())) {
            // Exact string match on half-step ratings from "0.5" to "5.0". Each whole step gets
            // xing2, a trailing half step gets xing3, and the remaining slots get xing1. For
            // example, "3.5" gives iv1–iv3 xing2, iv4 xing3 and iv5 xing1. Values such as "3" or
            // "3.50" match no branch and keep the five empty stars set above. An empty rating also
            // skips this block.
            if (courseData.getStar().equals("0.5")) {
                holder.iv1.setImageResource(R.drawable.xing3);
                holder.iv2.setImageResource(R.drawable.xing1);
                holder.iv3.setImageResource(R.drawable.xing1);
                holder.iv4.setImageResource(R.drawable.xing1);
                holder.iv5.setImageResource(R.drawable.xing1);
            } else if (courseData.getStar().equals("1.0")) {
                holder.iv1.setImageResource(R.drawable.xing2);
                holder.iv2.setImageResource(R.drawable.xing1);
                holder.iv3.setImageResource(R.drawable.xing1);
                holder.iv4.setImageResource(R.drawable.xing1);
                holder.iv5.setImageResource(R.drawable.xing1);
            } else if (courseData.getStar().equals("1.5")) {
                holder.iv1.setImageResource(R.drawable.xing2);
                holder.iv2.setImageResource(R.drawable.xing3);
                holder.iv3.setImageResource(R.drawable.xing1);
                holder.iv4.setImageResource(R.drawable.xing1);
                holder.iv5.setImageResource(R.drawable.xing1);
            } else if (courseData.getStar().equals("2.0")) {
                holder.iv1.setImageResource(R.drawable.xing2);
                holder.iv2.setImageResource(R.drawable.xing2);
                holder.iv3.setImageResource(R.drawable.xing1);
                holder.iv4.setImageResource(R.drawable.xing1);
                holder.iv5.setImageResource(R.drawable.xing1);
            } else if (courseData.getStar().equals("2.5")) {
                holder.iv1.setImageResource(R.drawable.xing2);
                holder.iv2.setImageResource(R.drawable.xing2);
                holder.iv3.setImageResource(R.drawable.xing3);
                holder.iv4.setImageResource(R.drawable.xing1);
                holder.iv5.setImageResource(R.drawable.xing1);
            } else if (courseData.getStar().equals("3.0")) {
                holder.iv1.setImageResource(R.drawable.xing2);
                holder.iv2.setImageResource(R.drawable.xing2);
                holder.iv3.setImageResource(R.drawable.xing2);
                holder.iv4.setImageResource(R.drawable.xing1);
                holder.iv5.setImageResource(R.drawable.xing1);
            } else if (courseData.getStar().equals("3.5")) {
                holder.iv1.setImageResource(R.drawable.xing2);
                holder.iv2.setImageResource(R.drawable.xing2);
                holder.iv3.setImageResource(R.drawable.xing2);
                holder.iv4.setImageResource(R.drawable.xing3);
                holder.iv5.setImageResource(R.drawable.xing1);
            } else if (courseData.getStar().equals("4.0")) {
                holder.iv1.setImageResource(R.drawable.xing2);
                holder.iv2.setImageResource(R.drawable.xing2);
                holder.iv3.setImageResource(R.drawable.xing2);
                holder.iv4.setImageResource(R.drawable.xing2);
                holder.iv5.setImageResource(R.drawable.xing1);
            } else if (courseData.getStar().equals("4.5")) {
                holder.iv1.setImageResource(R.drawable.xing2);
                holder.iv2.setImageResource(R.drawable.xing2);
                holder.iv3.setImageResource(R.drawable.xing2);
                holder.iv4.setImageResource(R.drawable.xing2);
                holder.iv5.setImageResource(R.drawable.xing3);
            } else if (courseData.getStar().equals("5.0")) {
                holder.iv1.setImageResource(R.drawable.xing2);
                holder.iv2.setImageResource(R.drawable.xing2);
                holder.iv3.setImageResource(R.drawable.xing2);
                holder.iv4.setImageResource(R.drawable.xing2);
                holder.iv5.setImageResource(R.drawable.xing2);
            }
        }
        //课程名称
        holder.title.setText(courseData.getTitle());

        //课程开始结束时间
        String fromdate = courseData.getFrom_date().replace("-", ".");
        // Dashes become dots and everything after the first space is dropped, so a value shaped
        // like yyyy-MM-dd HH:mm:ss is shown as yyyy.MM.dd after the label.
        if (!TextUtils.isEmpty(fromdate)) {
            String[] str = fromdate.split(" ");
            holder.time.setText("开课时间:  " + str[0]);
        }
        String todate = courseData.getTo_date().replace("-", ".");


        //课程类别
        String typeInfo = "";
        // Type 1 hides the location line and shows a fixed series-course label. Any other type
        // shows the location line and uses getYjmk_name as the category. Either way the value sits
        // in a font tag that Html.fromHtml renders in the accent colour.
        if (courseData.getType() == 1) {
            holder.loaction.setVisibility(View.GONE);
            typeInfo = "课程类别:  <font color='#2aab93'>系列课程</font>";
        } else {
            holder.loaction.setVisibility(View.VISIBLE);
            typeInfo = "课程类别:  <font color='#2aab93'>" + courseData.getYjmk_name() + "</font>";
        }
        holder.status.setText(Html.fromHtml(typeInfo));

        //开课地点
        holder.loaction.setText("开课地点:  " + courseData.getAddress());

        // The position is rewritten on every bind, so a reused row reports the position it
        // currently shows to onClick, not the one it was first inflated for.
        holder.item.setTag(position);
        convertView.setOnClickListener(this);

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids move with the items whenever the list changes.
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

    /**
     * Callback for row clicks. The view is the clicked row, and the index is the position that
     * getView stored on that row's ll_item view.
     */
    public interface OnCourseViewItemClickListener {
        public void onItemClick(View view, int index);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // v is the row view registered in getView, and its tag is the Holder. The Holder's
            // item view carries the position as an Integer, which the cast unboxes.
            Holder holdertag = (Holder) v.getTag();
            int index = (int) holdertag.item.getTag();
            mOnItemClickListener.onItemClick(v, index);
        }
    }


    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     * loaction is the location line, status the category line and time the start date line.
     */
    public class Holder {
        ImageView ivPic, iv1, iv2, iv3, iv4, iv5;
        TextView loaction, title, status, time;
        LinearLayout item;

    }
}
