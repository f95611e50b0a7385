/*
 * Binds a list of Refund records to numbered rows that show a name, a company, a phone number and
 * a toggle, and lets the user mark rows as selected. getView fills each row from its record.
 * Unless the record's refund is already confirmed, getView also attaches a click handler to the
 * toggle. That handler copies the toggle's new state into the record's selected flag and notifies
 * the ToggleClickListener. It then rebuilds selectedKeys from every record and passes it to the
 * OnRefundViewItemClickListener. The selected flags on the Refund objects are the shared state
 * that keeps toggles correct when rows are recycled.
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

public class MTuikuanAdapter extends BaseAdapter {

    private Context context;
    private List<Refund> datas = null;
    /**
     * 1-based row label written by getView; it is rewritten on each call, so it only holds the
     * number of the row bound last.
     */
    private int mnumber;
    private OnRefundViewItemClickListener mOnItemClickListener = null;
    private ToggleClickListener toggleClickListener;
    /**
     * Reused list: it is cleared and refilled on each toggle click, and the same instance is
     * handed to the listener every time.
     */
    private List<String> selectedKeys;
    public MTuikuanAdapter(Context context, List<Refund> datas) {
        this.datas = datas;
        this.context = context;
        selectedKeys = new ArrayList<>();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are numbered from one, so position 0 shows "1".
        mnumber = position + 1;
        final Holder holder;
        final Refund refundData = datas.get(position);
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.row_refund, null);
            holder.number = (TextView) convertView.findViewById(R.id.refund_number);
            holder.name = (TextView) convertView.findViewById(R.id.refund_name);
            holder.mCompany = (TextView) convertView.findViewById(R.id.refund_company);
            holder.mPhone = (TextView) convertView.findViewById(R.id.refund_phone);
            holder.mToggleButton = (ToggleButton) convertView.findViewById(R.id.refund_return);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView
                    .getTag();
        }
        holder.number.setText(""+mnumber);
        holder.name.setText(datas.get(position).getName());
        holder.mCompany.setText(datas.get(position).getCompany());
        holder.mPhone.setText(refundData.getPhone());
        // The checked state comes from the record, not from the recycled view, so a reused row
        // never shows the previous row's toggle.
        holder.mToggleButton.setChecked(refundData.isSelected());
        // refund_confirm must be non-null here; a value of "true" locks the toggle so it cannot be
        // changed.
        if(refundData.getRefund_confirm().equals("true")){
            holder.mToggleButton.setClickable(false);
        }else {
            holder.mToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(toggleClickListener != null){
                        // By the time onClick runs the ToggleButton has already flipped, so
                        // isChecked reports the new state; the record is updated only when a
                        // ToggleClickListener is registered.
                        if(holder.mToggleButton.isChecked()){
                            holder.mToggleButton.setChecked(true);
                            datas.get(position).setSelected(true);
                            toggleClickListener.checkChanged(true);
                        }else{
                            holder.mToggleButton.setChecked(false);
                            datas.get(position).setSelected(false);
                            toggleClickListener.checkChanged(false);
                        }
                    }
                    if (mOnItemClickListener != null) {
                        // Build "id-1" / "id-0" entries for every row's selection state
                        selectedKeys.clear();
                        // Every row contributes an entry, not only selected ones: ids 4 and 9 with
                        // only 9 selected give ["4-0", "9-1"].
                        for(int i=0;i<datas.size();i++){
                            if(datas.get(i).isSelected()){
                                selectedKeys.add(datas.get(i).getId()+"-1");
                            }else{
                                selectedKeys.add(datas.get(i).getId()+"-0");
                            }
                        }
                        mOnItemClickListener.onItemClick(v,selectedKeys);
                    }
                }
            });
        }

        return convertView;
    }
    public interface ToggleClickListener{
        void checkChanged(boolean isChecked);
    }
    public void setToggleClickListener(ToggleClickListener toggleClickListener){
        this.toggleClickListener = toggleClickListener;
    }
    public class Holder {
        TextView mCompany;
        TextView mPhone;
        ToggleButton mToggleButton;
        TextView name;
        TextView number;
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
        return datas == null ? 0 : datas.size();
    }

    public void setOnItemClickListener(OnRefundViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }
    public interface OnRefundViewItemClickListener {
        void onItemClick(View view, List<String> isChecked);
    }
}
