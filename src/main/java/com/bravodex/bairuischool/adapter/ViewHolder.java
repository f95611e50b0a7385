package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder for NotifyAdapterTest: it inflates the row once, keeps itself as the row's tag, and
 * caches the child views looked up by id.
 */
public class ViewHolder {
    private final SparseArray<View> mViews;
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The holder is stored as the row's tag, which is how get finds it again for a recycled
        // row.
        mConvertView.setTag(this);
    }

    /**
     * Returns the holder of a recycled row, or inflates layoutId into a new row when convertView is
     * null. The position is not kept: the adapter passes it to convert itself.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent,
                                 int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // convertView must have been made by this class, or the tag cast fails.
        return (ViewHolder) convertView.getTag();
    }

    /**
     * The unchecked cast trusts the caller's T. A wrong type fails where the result is used, not
     * here.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // An id missing from the layout is stored as null, so it is looked up again on each call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
