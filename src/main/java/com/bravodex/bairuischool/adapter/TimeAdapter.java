/*
 * Month labels for the course filter, built on LabelAdapter; this class supplies each TimeSlt's
 * text and selected flag and takes its click listener.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;

import com.bravodex.model.TimeSlt;

import java.util.List;

/**
 * Grid of month labels for the course filter.
 */
public class TimeAdapter extends LabelAdapter<TimeSlt> {

    public TimeAdapter(Context context, List<TimeSlt> datas) {
        super(context, datas);
    }

    @Override
    protected String name(TimeSlt data) {
        return data.getName();
    }

    @Override
    protected boolean selected(TimeSlt data) {
        return data.isSlt();
    }

    public void setOnItemClickListener(OnTimeViewItemClickListener listener) {
        // Any OnTimeViewItemClickListener is also an OnLabelClickListener, so the base adapter
        // keeps it as is.
        setListener(listener);
    }

    public interface OnTimeViewItemClickListener extends OnLabelClickListener {
    }
}
