/*
 * Binds a list of ClassRoom records to RecyclerView rows built from the new_row_kecheng layout,
 * showing the cover image, a five-star rating, the title, the start date, the category and the
 * location. onCreateViewHolder inflates a row, and the Holder constructor looks up its child views
 * once; onBindViewHolder then fills them for a given position. Clicks go straight to the
 * View.OnClickListener passed to the constructor, which is attached to each row's ll_item view.
 * That view's tag holds the bound ClassRoom object, not a position. setNewData swaps the whole
 * list and has every row rebound.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravodex.bairuischool.Constant;
import com.bravodex.bairuischool.R;
import com.bravodex.model.ClassRoom;
import com.squareup.picasso.Picasso;

import java.util.List;

public class KechengAdapter1 extends RecyclerView.Adapter<KechengAdapter1.Holder> {

    /**
     * Current list. getItemCount calls size on it directly, so neither the constructor nor
     * setNewData may supply null.
     */
    private List<ClassRoom> datas;
    private Context context;
    /**
     * Created once from the constructor's context and reused for every row that onCreateViewHolder
     * inflates.
     */
    private LayoutInflater inflater;
    /**
     * Shared by every row's ll_item view. The clicked view's tag is the ClassRoom shown in that
     * row, so the listener can act on it without an index.
     */
    private View.OnClickListener listener;

    public KechengAdapter1(Context context, List<ClassRoom> datas, View.OnClickListener listener) {
        this.datas = datas;
        this.listener = listener;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each call builds a new row, and the Holder constructor then looks up its children
        // exactly once. Later binds of that holder reuse the cached views.
        View view = inflater.inflate(R.layout.new_row_kecheng, null);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int i) {
        ClassRoom classRoom = datas.get(i);
        // The image path is appended to Constant.HOST, with the logo drawable as placeholder and
        // error image. Picasso cancels any earlier request for the same ImageView, so a rebound
        // holder does not keep the old item's picture.
        Picasso.get().load(Constant.HOST + classRoom.getImg_url())
                .placeholder(R.drawable.logo).error(R.drawable.logo).into(holder.ivPic);
        //课程星级
        holder.iv1.setImageResource(R.drawable.xing1);
        // Every star is reset before matching because a holder being rebound still shows the
        // previous item's rating. Only the listed strings overwrite this state.
        holder.iv2.setImageResource(R.drawable.xing1);
        holder.iv3.setImageResource(R.drawable.xing1);
        holder.iv4.setImageResource(R.drawable.xing1);
        holder.iv5.setImageResource(R.drawable.xing1);
        if (!TextUtils.isEmpty(classRoom.getStar())) {
            // Exact string match on half-step ratings. xing2 is used for each whole step, xing3
            // for a trailing half, and xing1 for the rest. For example, "2.5" gives xing2, xing2,
            // xing3, xing1, xing1. Unlisted strings keep the five empty stars set above.
            if (classRoom.getStar().equals("0.5")) {
                holder.iv1.setImageResource(R.drawable.xing3);
                holder.iv2.setImageResource(R.drawable.xing1);
                holder.iv3.setImageResource(R.drawable.xing1);
                holder.iv4.setImageResource(R.drawable.xing1);
                holder.iv5.setImageResource(R.drawable.xing1);
            } else if (classRoom.getStar().equals("1.0")) {
                holder.iv1.setImageResource(R.drawable.xing2);
                holder.iv2.setImageResource(R.drawable.xing1);
                holder.iv3.setImageResource(R.drawable.xing1);
                holder.iv4.setImageResource(R.drawable.xing1);
                holder.iv5.setImageResource(R.drawable.xing1);
            } else if (classRoom.getStar().equals("1.5")) {
                holder.iv1.setImageResource(R.drawable.xing2);
                holder.iv2.setImageResource(R.drawable.xing3);
                holder.iv3.setImageResource(R.drawable.xing1);
                holder.iv4.setImageResource(R.drawable.xing1);
                holder.iv5.setImageResource(R.drawable.xing1);
            } else if (classRoom.getStar().equals("2.0")) {
                holder.iv1.setImageResource(R.drawable.xing2);
                holder.iv2.setImageResource(R.drawable.xing2);
                holder.iv3.setImageResource(R.drawable.xing1);
                holder.iv4.setImageResource(R.drawable.xing1);
                holder.iv5.setImageResource(R.drawable.xing1);
            } else if (classRoom.getStar().equals("2.5")) {
                holder.iv1.setImageResource(R.drawable.xing2);
                holder.iv2.setImageResource(R.drawable.xing2);
                holder.iv3.setImageResource(R.drawable.xing3);
                holder.iv4.setImageResource(R.drawable.xing1);
                holder.iv5.setImageResource(R.drawable.xing1);
            } else if (classRoom.getStar().equals("3.0")) {
                holder.iv1.setImageResource(R.drawable.xing2);
                holder.iv2.setImageResource(R.drawable.xing2);
                holder.iv3.setImageResource(R.drawable.xing2);
                holder.iv4.setImageResource(R.drawable.xing1);
                holder.iv5.setImageResource(R.drawable.xing1);
            } else if (classRoom.getStar().equals("3.5")) {
                holder.iv1.setImageResource(R.drawable.xing2);
                holder.iv2.setImageResource(R.drawable.xing2);
                holder.iv3.setImageResource(R.drawable.xing2);
                holder.iv4.setImageResource(R.drawable.xing3);
                holder.iv5.setImageResource(R.drawable.xing1);
            } else if (classRoom.getStar().equals("4.0")) {
                holder.iv1.setImageResource(R.drawable.xing2);
                holder.iv2.setImageResource(R.drawable.xing2);
                holder.iv3.setImageResource(R.drawable.xing2);
                holder.iv4.setImageResource(R.drawable.xing2);
                holder.iv5.setImageResource(R.drawable.xing1);
            } else if (classRoom.getStar().equals("4.5")) {
                holder.iv1.setImageResource(R.drawable.xing2);
                holder.iv2.setImageResource(R.drawable.xing2);
                holder.iv3.setImageResource(R.drawable.xing2);
                holder.iv4.setImageResource(R.drawable.xing2);
                holder.iv5.setImageResource(R.drawable.xing3);
            } else if (classRoom.getStar().equals("5.0")) {
                holder.iv1.setImageResource(R.drawable.xing2);
                holder.iv2.setImageResource(R.drawable.xing2);
                holder.iv3.setImageResource(R.drawable.xing2);
                holder.iv4.setImageResource(R.drawable.xing2);
                holder.iv5.setImageResource(R.drawable.xing2);
            }
        }
        //课程名称
        holder.title.setText(classRoom.getTitle());

        //课程开始结束时间
        String fromdate = classRoom.getFrom_date().replace("-", ".");
        // Dashes become dots and the text after the first space is dropped, so a yyyy-MM-dd
        // HH:mm:ss value shows as yyyy.MM.dd after the label.
        if (!TextUtils.isEmpty(fromdate)) {
            String[] str = fromdate.split(" ");
            holder.time.setText("开课时间:  " + str[0]);
        }
        String todate = classRoom.getTo_date().replace("-", ".");


        //课程类别
        String typeInfo = "";
        // Type 1 hides the location line and uses a fixed series-course label. Other types show
        // the location line and take the category from getYjmk_name, which the font tag lets
        // Html.fromHtml colour.
        if (classRoom.getType() == 1) {
            holder.loaction.setVisibility(View.GONE);
            typeInfo = "课程类别:  <font color='#2aab93'>系列课程</font>";
        } else {
            holder.loaction.setVisibility(View.VISIBLE);
            typeInfo = "课程类别:  <font color='#2aab93'>" + classRoom.getYjmk_name() + "</font>";
        }
        holder.status.setText(Html.fromHtml(typeInfo));

        //开课地点
        holder.loaction.setText("开课地点:  " + classRoom.getAddress());
        // The listener and the tag are set again on every bind, so a recycled holder hands the
        // listener the item it shows now and not the one it held before.
        holder.item.setOnClickListener(listener);
        holder.item.setTag(classRoom);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return i;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * 设置数据源
     * @param data
     */
    public void setNewData(List<ClassRoom> data) {
        // Only the reference is replaced. notifyDataSetChanged then rebinds every visible row from
        // the new list. Changes made to that list later appear only after another notify call.
        datas = data;
        this.notifyDataSetChanged();
    }

    /**
     * Looks up all child views once per created row and keeps them for every later
     * onBindViewHolder call on this holder.
     */
    public class Holder extends RecyclerView.ViewHolder {

        ImageView ivPic, iv1, iv2, iv3, iv4, iv5;
        TextView loaction, title, status, time;
        LinearLayout item;

        public Holder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_kecheng);
            iv1 = (ImageView) itemView.findViewById(R.id.iv_1);
            iv2 = (ImageView) itemView.findViewById(R.id.iv_2);
            iv3 = (ImageView) itemView.findViewById(R.id.iv_3);
            iv4 = (ImageView) itemView.findViewById(R.id.iv_4);
            iv5 = (ImageView) itemView.findViewById(R.id.iv_5);
            loaction = (TextView) itemView.findViewById(R.id.tv_location);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            status = (TextView) itemView.findViewById(R.id.tv_type);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            item = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }
    }
}
