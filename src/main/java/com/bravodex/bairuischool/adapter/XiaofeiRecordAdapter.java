/*
 * Binds XiaofeiJilu records to row_xiaofei rows, copying the title, create_time and record fields
 * straight into three TextViews without any formatting. Rows are recycled through a Holder stored
 * as the row's tag. No click listeners are set here, so the list's own item clicks still reach the
 * screen.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.model.XiaofeiJilu;

import java.util.List;

/**
 * Spending record list of one study card: what it was for, when, and the amount or person-times
 * it moved, as the server words them.
 */
public class XiaofeiRecordAdapter extends BaseAdapter {

    private Context context;
    private List<XiaofeiJilu> datas = null;

    public XiaofeiRecordAdapter(Context context, List<XiaofeiJilu> datas) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        XiaofeiJilu record = datas.get(position);
        Holder holder;
        // The layout is inflated only for a new row, and the three TextViews are cached in the
        // Holder. A recycled row reuses its tagged Holder.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.row_xiaofei, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.title_tv);
            holder.time = (TextView) convertView.findViewById(R.id.time_tv);
            holder.record = (TextView) convertView.findViewById(R.id.record_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The fields are read directly, so a null field leaves the view with no text.
        holder.title.setText(record.title);
        holder.time.setText(record.create_time);
        holder.record.setText(record.record);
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

    public class Holder {
        TextView title;
        TextView time;
        TextView record;
    }
}
