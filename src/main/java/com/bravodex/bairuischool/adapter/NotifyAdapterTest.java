package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.model.Notify;

import java.util.List;

/**
 * Course notice list over a caller-given row layout (row_notify_test). It fills each row with the
 * notice's content and time itself, then hands the row's ViewHolder to convert, where the screen
 * sets its click handlers (e.g. delete). Despite the name this is app code, not a test.
 */
public abstract class NotifyAdapterTest extends BaseAdapter {

    protected Context context;
    protected List<Notify> datas;
    private int layoutId;

    public NotifyAdapterTest(Context context, List<Notify> datas, int layoutId) {
        this.context = context;
        this.datas = datas;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never asked for a row.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Notify getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // layoutId is inflated only when convertView is null. The layout must contain content_tv
        // and time_tv.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId, position);
        Notify item = getItem(position);
        TextView content = holder.getView(R.id.content_tv);
        content.setText(item.getContent());
        TextView time = holder.getView(R.id.time_tv);
        time.setText(item.getCreate_time());
        // convert runs last, so anything it sets on the content or time views replaces the text
        // set above.
        convert(holder, item, position);
        return holder.getConvertView();
    }

    /**
     * Called on every bind, after the text is set; position is the row's index in the list.
     */
    public abstract void convert(ViewHolder holder, Notify item, int position);
}
