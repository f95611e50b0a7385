/*
 * Shows up to three Notice entries as rows with a title, content, time and type icon, keeping a
 * Holder in each row's tag to reuse its views. A missing time or content shows as empty text, and
 * a missing title shows a fixed placeholder. Every row routes clicks to the adapter's own onClick.
 * That method forwards only the clicked view to the registered OnNoticeViewItemClickListener, so a
 * listener must identify the row from the view itself.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravodex.bairuischool.R;
import com.bravodex.model.Notice;

import java.util.List;

public class NoticeAdapter extends BaseAdapter implements
        View.OnClickListener {

    private Context context;
    private List<Notice> datas = null;
    private OnNoticeViewItemClickListener mOnItemClickListener = null;
    /**
     * Last count returned by getCount, from 0 to 3.
     */
    private int size;
    private String emptyText = "";

    public NoticeAdapter(Context context, List<Notice> datas) {
        this.datas = datas;
        this.context = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        Notice noticeData = datas.get(position);
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.row_notice, null);
            holder.mTitle = (TextView) convertView
                    .findViewById(R.id.kc);
            holder.mContent = (TextView) convertView
                    .findViewById(R.id.notif);
            holder.mTime = (TextView) convertView.findViewById(R.id.notice_time);
            holder.icon = (ImageView) convertView.findViewById(R.id.q1);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Null fields are set explicitly rather than skipped, so a recycled row does not keep text
        // from the notice it showed before.
        if (noticeData.getTime() != null) {
            holder.mTime.setText(noticeData.getTime());
        } else {
            holder.mTime.setText("");
        }
        if (noticeData.getTitle() != null) {
            holder.mTitle.setText(noticeData.getTitle());
        } else {
            holder.mTitle.setText("暂无课程提醒");
            Toast.makeText(context, "2", Toast.LENGTH_SHORT).show();
        }
        if (noticeData.getContent() != null) {
            holder.mContent.setText(noticeData.getContent());
        } else {
            holder.mContent.setText("");
        }
        // Only a type equal to "1" gets the circle drawable; null or any other type falls back to
        // circle_icon.
        if (noticeData.getType() != null && noticeData.getType().equals("1")) {
            holder.icon.setImageResource(R.drawable.circle);
        } else {
            holder.icon.setImageResource(R.drawable.circle_icon);
        }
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
        if (datas == null) {
            return 0;
        }
        // Show at most three notices
        if (datas.size() >= 3) {
            // Ten notices still give a count of 3, so getView is only asked for positions 0 to 2
            // and later entries never render.
            size = 3;
        } else {
            size = datas.size();
        }
        return size;
    }

    public void setOnItemClickListener(OnNoticeViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks made before setOnItemClickListener is called are ignored.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v);
        }
    }

    public interface OnNoticeViewItemClickListener {
        void onItemClick(View view);
    }

    public class Holder {
        private TextView mTitle;
        private TextView mContent;
        private TextView mTime;
        private ImageView icon;
    }
}
