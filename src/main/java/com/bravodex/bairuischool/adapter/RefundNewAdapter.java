/*
 * Lists refunds for selection and shows each one's refund status. Rows not yet applied for get a
 * toggle bound to the Refund's selected flag and a status of 申请退款 (apply for refund) while
 * selected. Rows already applied for get a non-clickable toggle and a status read from
 * refund_confirm. A toggle click updates the selected flag while a ToggleClickListener is set,
 * then sends the ids of all selected rows to the OnRefundViewItemClickListener.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bravodex.bairuischool.R;
import com.bravodex.model.Refund;

import java.util.ArrayList;
import java.util.List;

public class RefundNewAdapter extends BaseAdapter {
    private List<Refund> datas=null;
    private OnRefundViewItemClickListener mOnItemClickListener = null;
    private Context context;
    private int mnumber;
    private List<String> selectedIds;
    private ToggleClickListener toggleClickListener;

    public RefundNewAdapter(Context context, List<Refund> datas){
        this.datas=datas;
        this.context=context;
        selectedIds=new ArrayList<String>();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The 1-based index is kept in a field that each call overwrites; position 0 shows "1".
        mnumber=position+1;
        Refund refundData = datas.get(position);
        Holder holder = null;
        if (convertView==null) {
            holder = new Holder();
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.item_refund, null);
            holder.number=(TextView)convertView.findViewById(R.id.refund_number);
            holder.name=(TextView)convertView.findViewById(R.id.refund_name);
            holder.status=(TextView)convertView.findViewById(R.id.refund_status);
            holder.mPhone=(TextView)convertView.findViewById(R.id.refund_phone);
            holder.mToggleButton=(ToggleButton)convertView.findViewById(R.id.refund_return);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        holder.number.setText(""+mnumber);
        holder.name.setText(datas.get(position).getName());
        holder.mPhone.setText(refundData.getPhone());
        // This is set for every row, including applied ones, where the toggle only displays the
        // stored selection.
        holder.mToggleButton.setChecked(refundData.isSelected());
        // Status for unapplied rows follows the toggle's checked state, set just above from the
        // row's own selection.
        if (!refundData.isRefund_apply()){
            if (holder.mToggleButton.isChecked()){
                holder.status.setText("申请退款");
            }else {
                holder.status.setText("");
            }
            // A fresh listener is attached on every bind so that position matches the row shown,
            // and the final copy lets the anonymous class reach this holder.
            final Holder boundHolder = holder;
            boundHolder.mToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (toggleClickListener!=null){
                        // The toggle has already flipped itself when onClick runs, so setChecked
                        // repeats the new state, and the status text and the model follow it.
                        if (boundHolder.mToggleButton.isChecked()) {
                            boundHolder.mToggleButton.setChecked(true);
                            boundHolder.status.setText("申请退款");
                            datas.get(position).setSelected(true);
                            toggleClickListener.checkChanged(true);
                        } else {
                            boundHolder.mToggleButton.setChecked(false);
                            boundHolder.status.setText("");
                            datas.get(position).setSelected(false);
                            toggleClickListener.checkChanged(false);
                        }
                    }
                    if (mOnItemClickListener!= null)
                    {
                        selectedIds.clear();
                        // This is a full rescan of datas; e.g. ids 2 and 9 selected give ["2",
                        // "9"], and with none selected an empty list is sent.
                        for (int i=0;i<datas.size();i++){
                            if (datas.get(i).isSelected()) {
                                selectedIds.add(datas.get(i).getId()+"");
                            }
                        }
                        mOnItemClickListener.onItemClick(v,selectedIds);
                    }
                }
            });
        }else {
            // Applied rows keep their toggle visible but not clickable, and get no new listener
            // here.
            holder.mToggleButton.setClickable(false);
            // The status comes from refund_confirm: null reads 待审核 (pending review), "false" 退款失败
            // (refund failed) and "true" 已退款 (refunded). Any other value leaves the status text as
            // it was.
            if (refundData.getRefund_confirm()==null){
                holder.status.setText("待审核");
            }else if (refundData.getRefund_confirm().equals("false")){
                holder.status.setText("退款失败");
            }else if (refundData.getRefund_confirm().equals("true")){
                holder.status.setText("已退款");
            }
        }

        return convertView;
    }

    public void setToggleClickListener(ToggleClickListener toggleClickListener){
        this.toggleClickListener=toggleClickListener;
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
        // A null list reports zero rows, so the list asks for no views.
        return datas==null?0:datas.size();
    }
    /**
     * 设置列表点击事件接口
     * */
    public interface OnRefundViewItemClickListener {

        void onItemClick(View v,List<String> lists);
    }
    /**
     * 设置列表点击监听
     * */
    public void setOnItemClickListener(OnRefundViewItemClickListener listener)
    {
        mOnItemClickListener = listener;
    }

    public class Holder{
        TextView number,name,status,mPhone;
        ToggleButton mToggleButton;
    }

    public interface ToggleClickListener{
        void checkChanged(boolean is_check);
    }
}
