/*
 * Feeds course content labels into LabelAdapter's grid, taking the text from getName and the
 * picked state from isSlt. setOnItemClickListener hands the listener to the base class, which
 * reports each tap by position.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;

import com.bravodex.model.ContentSlt;

import java.util.List;

/**
 * Grid of course content labels for the course filter.
 */
public class ContentAdapter extends LabelAdapter<ContentSlt> {

    public ContentAdapter(Context context, List<ContentSlt> datas) {
        super(context, datas);
    }

    @Override
    protected String name(ContentSlt data) {
        return data.getName();
    }

    @Override
    protected boolean selected(ContentSlt data) {
        return data.isSlt();
    }

    public void setOnItemClickListener(OnContentViewItemClickListener listener) {
        setListener(listener);
    }

    public interface OnContentViewItemClickListener extends OnLabelClickListener {
    }
}
