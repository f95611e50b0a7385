package com.bravodex.bairuischool.adapter;

import android.content.Context;

import com.bravodex.model.RefundList;

import java.util.List;

/**
 * Refund notice list: title, time and content of each notice, shown as NoticeLstAdapter shows them.
 */
public class RefundLstAdapter extends NoticeLstAdapter {

    /**
     * Only the list type differs; rows, clicks and count come from NoticeLstAdapter.
     */
    public RefundLstAdapter(Context context, List<RefundList> datas) {
        super(context, datas);
    }
}
