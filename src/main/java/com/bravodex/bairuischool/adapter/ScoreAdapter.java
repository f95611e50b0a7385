/*
 * Binds Comment items to row_score rows that show the commenter's name, the mark, the time and the
 * text. Rows are recycled through a Holder stored as the row's tag. On each bind the adapter makes
 * itself the row's click listener, and onClick forwards the tapped row view to the listener
 * registered with setOnItemClickListener. Until a listener is set, taps are ignored.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.model.Comment;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Course comment list: who commented, the mark, when, and what they wrote.
 */
public class ScoreAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * May be null; getCount then reports an empty list.
     */
    private List<Comment> datas = null;
    private OnScoreViewItemClickListener mOnItemClickListener = null;

    public ScoreAdapter(Context context, List<Comment> datas) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Comment comment = datas.get(position);
        Holder holder;
        // The row is inflated only when no recycled view is offered, and its four TextViews are
        // looked up once and kept in the Holder.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.row_score, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.name_tv);
            holder.score = (TextView) convertView.findViewById(R.id.score_tv);
            holder.time = (TextView) convertView.findViewById(R.id.time_tv);
            holder.content = (TextView) convertView.findViewById(R.id.content_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.name.setText(comment.getUser_name());
        // One decimal place, like the other score lists: 4 shows as "4.0分".
        DecimalFormat df = new DecimalFormat("######0.0");
        // The 0 before the point keeps a leading zero and one extra digit is rounded away, so 0.5
        // shows as 0.5分 and 3.96 as 4.0分.
        holder.score.setText(df.format(comment.getMark()) + "分");
        holder.time.setText(comment.getCreate_time());
        holder.content.setText(comment.getContent());
        // The listener goes on the whole row, so onClick gets the row view; no position is passed
        // along.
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

    public void setOnItemClickListener(OnScoreViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Does nothing when no listener has been set.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v);
        }
    }

    public interface OnScoreViewItemClickListener {
        void onItemClick(View view);
    }

    /**
     * Caches the four TextViews of one row, reached through the row's tag.
     */
    public class Holder {
        TextView name;
        TextView score;
        TextView time;
        TextView content;
    }
}
