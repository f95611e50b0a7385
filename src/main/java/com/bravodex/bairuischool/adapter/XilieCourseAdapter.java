/*
 * Binds ClassRoom entries to row_xilie_course rows. Each row shows the title, followed by a date
 * range, the teacher and the address, each behind a fixed label. Rows are recycled through a
 * Holder on the row's tag. Any null date, teacher or address is replaced with empty text, so a row
 * whose fields are all missing still shows its labels.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.model.ClassRoom;

import java.util.List;

/**
 * The classes of a series course: title, dates, teacher and place of each class.
 */
public class XilieCourseAdapter extends BaseAdapter {

    private Context context;
    private List<ClassRoom> datas = null;

    public XilieCourseAdapter(Context context, List<ClassRoom> datas) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassRoom classRoom = datas.get(position);
        Holder holder;
        // The row is inflated and its four TextViews are cached only when no recycled view is
        // offered.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.row_xilie_course, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.title_tv);
            holder.time = (TextView) convertView.findViewById(R.id.time_tv);
            holder.teacher = (TextView) convertView.findViewById(R.id.teacher_tv);
            holder.address = (TextView) convertView.findViewById(R.id.address_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.title.setText(classRoom.getTitle());
        // Dates are shown with dots, e.g. "2020-01-05" as "2020.01.05"; a missing date shows empty.
        String fromdate = classRoom.getFrom_date() == null ? "" : classRoom.getFrom_date().replace("-", ".");
        // replace changes every hyphen in the string, not only the first one.
        String todate = classRoom.getTo_date() == null ? "" : classRoom.getTo_date().replace("-", ".");
        // Both ends are joined with " - " even when they are empty, so a class with no dates reads
        // 时间: followed by a lone " - ".
        holder.time.setText("时间:  " + fromdate + " - " + todate);
        // A null teacher leaves the label followed by nothing.
        holder.teacher.setText("讲师:  " + (classRoom.getTeacher() == null ? "" : classRoom.getTeacher()));
        holder.address.setText("地点:  " + (classRoom.getAddress() == null ? "" : classRoom.getAddress()));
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
        // A null list is reported as empty.
        return datas == null ? 0 : datas.size();
    }

    public class Holder {
        TextView title;
        TextView time;
        TextView teacher;
        TextView address;
    }
}
