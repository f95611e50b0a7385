/*
 * Binds Comment items to item_score_new rows that show the name, the time and a mark with one
 * decimal. Rows are recycled through a Holder kept in the row's tag. Each bind also stores the
 * row's position on the name view and makes this adapter the row's click listener. onClick gets
 * the Holder back from the tapped row, reads that position and passes it, along with the adapter's
 * context, to the listener set through setOnItemClickListener.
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
 * The comments nested in one score summary row: who commented, when, and the mark. A tap hands the
 * adapter's context and the row position to the listener, which opens the comment.
 */
public class ScoreNewAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<Comment> datas = null;
    private OnScoreViewItemClickListener mOnItemClickListener = null;

    public ScoreNewAdapter(Context context, List<Comment> datas) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Comment comment = datas.get(position);
        Holder holder;
        // Inflates a new row only when none is recycled, caching its three TextViews in a Holder
        // on the row's tag, which onClick later relies on.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_score_new, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.name_tv);
            holder.time = (TextView) convertView.findViewById(R.id.time_tv);
            holder.score = (TextView) convertView.findViewById(R.id.score_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.name.setText(comment.getUser_name());
        holder.time.setText(comment.getCreate_time());
        // A mark of 3.96 shows as 4.0分 and 0.5 as 0.5分.
        DecimalFormat df = new DecimalFormat("######0.0");
        holder.score.setText(df.format(comment.getMark()) + "分");
        // The position rides on the name view; onClick reads it back through the row's Holder.
        holder.name.setTag(position);
        // The row itself is the clicked view, so v in onClick is the view whose tag is the Holder.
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
        // A null list is reported as empty.
        return datas == null ? 0 : datas.size();
    }

    public void setOnItemClickListener(OnScoreViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The name tag is rewritten on every bind, so a recycled row reports its current
            // position, not the one it had first.
            Holder holder = (Holder) v.getTag();
            int pt = (Integer) holder.name.getTag();
            // The listener gets the adapter's context and the position, not the row view.
            mOnItemClickListener.onItemClick(context, pt);
        }
    }

    public interface OnScoreViewItemClickListener {
        void onItemClick(Context context, int position);
    }

    public class Holder {
        TextView name;
        TextView time;
        TextView score;
    }
}
