/*
 * Shows a numbered sign-in roster in a RecyclerView, binding each QiandaoBean to its 1-based
 * index, name, payer kind, sign-in state and phone number. Every bind reads directly from the list
 * given to the constructor or to setNewData, and every row's item layout gets the one shared click
 * listener.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravodex.bairuischool.QiandaoBean;
import com.bravodex.bairuischool.R;

import java.util.List;

public class QianDAdapter extends RecyclerView.Adapter<QianDAdapter.Holder> {
    private  List<QiandaoBean> list;
    private View.OnClickListener listener;
    private Context context;
    private LayoutInflater inflater;

    public QianDAdapter(List<QiandaoBean> list, View.OnClickListener listener, Context context) {
        this.list = list;
        this.listener = listener;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_qiandao, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        QiandaoBean bean = list.get(position);
        // The index is 1-based, and Java evaluates left to right, so position 0 gives 0 + 1 = 1
        // before the empty string turns it into "1".
        holder.xunhao.setText(position + 1 + "");
        holder.name.setText(bean.getName());
        // Pay type "C" labels the row 公司 (company) and any other value 个人 (individual);
        // getPay_type must not return null, since equals is called on it.
        if (bean.getPay_type().equals("C")) {
            holder.company.setText("公司");
        } else {
            holder.company.setText("个人");

        }
        // Both branches set text and color, so a recycled holder never keeps the previous row's
        // sign-in styling.
        if (bean.isIs_sign()) {
            holder.qiandao.setText("已签到");
            holder.qiandao.setTextColor(Color.parseColor("#f4ba6e"));
        } else {
            holder.qiandao.setText("未签到");
            holder.qiandao.setTextColor(Color.parseColor("#666666"));
        }
        holder.number.setText(bean.getPhone());
        holder.item.setOnClickListener(listener);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder{
        TextView qiandao,xunhao,number,company,name;
        LinearLayout item;
        public Holder(View itemView) {
            super(itemView);
            qiandao= (TextView) itemView.findViewById(R.id.tv_qiandao);
            xunhao= (TextView) itemView.findViewById(R.id.tv_xunhao);
            number= (TextView) itemView.findViewById(R.id.tv_number);
            company= (TextView) itemView.findViewById(R.id.tv_company_name);
            name= (TextView) itemView.findViewById(R.id.tv_name);
            item= (LinearLayout) itemView.findViewById(R.id.ll_item);
        }
    }

    /**
     * Swaps in the new list reference and redraws every row; the adapter keeps no copy, so later
     * edits to that list appear on the next bind.
     */
    public void setNewData(List<QiandaoBean> list){
        this.list=list;
        notifyDataSetChanged();
    }
}
