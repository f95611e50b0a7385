package com.bravodex.bairuischool.adapter;

import android.content.Context;

import com.bravodex.model.CourseNoticeLst;

import java.util.List;

/**
 * Class notice list: title, time and content of each notice, shown as NoticeLstAdapter shows them.
 */
public class ClassLstAdapter extends NoticeLstAdapter {

    public ClassLstAdapter(Context context, List<CourseNoticeLst> datas) {
        // Adds no behaviour of its own; rows are drawn by NoticeLstAdapter.
        super(context, datas);
    }
}
