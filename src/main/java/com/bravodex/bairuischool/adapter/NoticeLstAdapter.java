/*
 * Binds NoticeLst items, or items of any subtype, to row_notice_lst rows that show title, content
 * and time. Rows are recycled through a Holder kept as the row's tag. On each bind the adapter
 * makes itself the row's click listener, and onClick passes the tapped row view to the listener
 * given to setOnItemClickListener; until one is set, taps do nothing.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.model.NoticeLst;

import java.util.List;

/**
 * Daily notice list: title, time and content of each notice. The other notice lists (class,
 * refund, system) show their rows the same way through it.
 */
public class NoticeLstAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * The wildcard lets the subclasses pass lists of their own NoticeLst subtypes; the adapter
     * only reads from the list.
     */
    private List<? extends NoticeLst> datas = null;
    private OnNoticeLstViewItemClickListener mOnItemClickListener = null;

    public NoticeLstAdapter(Context context, List<? extends NoticeLst> datas) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeLst data = datas.get(position);
        Holder holder;
        // On first use the row is inflated against parent without being attached, so the layout's
        // own params apply, and its three TextViews are cached in a Holder; recycled rows skip
        // these lookups.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.row_notice_lst, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.title_tv);
            holder.content = (TextView) convertView.findViewById(R.id.content_tv);
            holder.time = (TextView) convertView.findViewById(R.id.time_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.title.setText(data.getTitle());
        holder.content.setText(data.getContent());
        holder.time.setText(data.getTime());
        // The listener is set again on every bind, so a recycled row keeps reporting taps. It
        // receives only the row view, not the position.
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
        // A null list counts as empty, so the list asks getView and getItem for no positions.
        return datas == null ? 0 : datas.size();
    }

    public void setOnItemClickListener(OnNoticeLstViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Passes only the row view on, as the other notice lists do.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v);
        }
    }

    public interface OnNoticeLstViewItemClickListener {
        void onItemClick(View view);
    }

    /**
     * Holds one row's TextViews so that binding a recycled row needs no findViewById calls.
     */
    public class Holder {
        TextView title;
        TextView content;
        TextView time;
    }
}
