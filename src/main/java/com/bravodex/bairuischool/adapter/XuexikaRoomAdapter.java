package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.model.XuexikaRoom;

import java.util.List;

/**
 * Study card list. Each row is drawn like the card on the detail screen: type 0 is a gold card
 * with its balance, any other type shows the remaining person-times on a silver card, or on the
 * green one when it is a trial card (试听卡). Row clicks report the position.
 */
public class XuexikaRoomAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<XuexikaRoom> datas = null;
    private OnCourseViewItemClickListener mOnItemClickListener = null;

    public XuexikaRoomAdapter(Context context, List<XuexikaRoom> datas) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        XuexikaRoom card = datas.get(position);
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.row_xuexika, parent, false);
            holder.card = (RelativeLayout) convertView.findViewById(R.id.xuexika_rl);
            holder.name = (TextView) convertView.findViewById(R.id.type_tv);
            holder.num = (TextView) convertView.findViewById(R.id.num_tv);
            holder.date = (TextView) convertView.findViewById(R.id.subdate_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.name.setText(card.card_name);
        // type is an Integer and may be missing; a missing type is drawn like a person-time card.
        if (card.type != null && card.type == 0) {
            // The amount is printed as stored, for example rb_num 200 shows as "余额:200元".
            holder.num.setText("余额:" + card.rb_num + "元");
            holder.card.setBackgroundResource(R.drawable.jingka);
        } else {
            holder.num.setText("剩余人次:" + card.person_time + "人次");
            // card_name is checked for null because contains would throw on it. Every branch sets
            // a background, so a recycled row never keeps the previous card's colour.
            if (card.card_name != null && card.card_name.contains("试听卡")) {
                holder.card.setBackgroundResource(R.drawable.lv);
            } else {
                holder.card.setBackgroundResource(R.drawable.yinka);
            }
        }
        holder.date.setText("截止至" + card.date_to);
        // The position rides on the name view; onClick reads it back through the row's Holder.
        holder.name.setTag(position);
        // The tag and the listener are both set on every bind, so a recycled row reports its
        // current position.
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
            // v is the row view, whose tag is the Holder; any other view would fail this cast.
            Holder holder = (Holder) v.getTag();
            // This unboxes the Integer set in getView, so the row must have been bound first.
            int pt = (Integer) holder.name.getTag();
            // Both the tapped row view and its position go to the listener.
            mOnItemClickListener.onItemClick(v, pt);
        }
    }

    public interface OnCourseViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public class Holder {
        RelativeLayout card;
        TextView name;
        TextView num;
        TextView date;
    }
}
