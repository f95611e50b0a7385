/*
 * Shows city choices in the course filter's label grid. It tells LabelAdapter each city's name and
 * whether its slt flag marks it as picked, and clicks reach the listener through the base class.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;

import com.bravodex.model.AddrSlt;

import java.util.List;

/**
 * Grid of city labels for the course filter.
 */
public class AddrAdapter extends LabelAdapter<AddrSlt> {

    public AddrAdapter(Context context, List<AddrSlt> datas) {
        super(context, datas);
    }

    @Override
    protected String name(AddrSlt data) {
        return data.getName();
    }

    @Override
    protected boolean selected(AddrSlt data) {
        return data.isSlt();
    }

    public void setOnItemClickListener(OnAddrViewItemClickListener listener) {
        setListener(listener);
    }

    public interface OnAddrViewItemClickListener extends OnLabelClickListener {
    }
}
