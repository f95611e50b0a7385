package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravodex.bairuischool.R;

import java.util.List;

/**
 * Grid of labels for the course filter (cities, content labels, months); a tap reports the
 * position, and the caller flips the label's slt flag and refreshes.
 */
public abstract class LabelAdapter<T> extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<T> datas = null;
    private OnLabelClickListener mOnItemClickListener = null;

    /**
     * datas may be null; getCount then reports 0.
     */
    public LabelAdapter(Context context, List<T> datas) {
        this.datas = datas;
        this.context = context;
    }

    /** The label's text */
    protected abstract String name(T data);

    /** Whether the label is picked */
    protected abstract boolean selected(T data);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T data = datas.get(position);
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.row_label_slt, parent, false);
            holder.label = (TextView) convertView.findViewById(R.id.label_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.label.setText(name(data));
        // Selected labels are white on green, the others dark on light grey. Both states are set on
        // every bind, so a recycled cell never keeps the previous item's look.
        if (selected(data)) {
            holder.label.setBackgroundColor(Color.parseColor("#2aab93"));
            holder.label.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.label.setBackgroundColor(Color.parseColor("#F5F5F5"));
            holder.label.setTextColor(Color.parseColor("#333333"));
        }
        // The position rides on the label view; onClick reads it back through the row's Holder.
        holder.label.setTag(position);
        // The listener is on the whole cell, whose tag is the Holder, not on the label.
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

    protected void setListener(OnLabelClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // v is the cell view, so its tag is the Holder set in getView. The label's tag is the
            // position bound last.
            Holder holder = (Holder) v.getTag();
            int pt = (Integer) holder.label.getTag();
            mOnItemClickListener.onItemClick(v, pt);
        }
    }

    public interface OnLabelClickListener {
        void onItemClick(View view, int position);
    }

    public class Holder {
        TextView label;
    }
}
