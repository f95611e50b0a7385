package com.bravodex.bairuischool.adapter;

import android.content.Context;

import com.bravodex.model.SysNoticeLst;

import java.util.List;

/**
 * System notice list: title, time and content of each notice, shown as NoticeLstAdapter shows them.
 */
public class SysLstAdapter extends NoticeLstAdapter {

    /**
     * Only the list type differs; rows, clicks and count come from NoticeLstAdapter.
     */
    public SysLstAdapter(Context context, List<SysNoticeLst> datas) {
        super(context, datas);
    }
}
