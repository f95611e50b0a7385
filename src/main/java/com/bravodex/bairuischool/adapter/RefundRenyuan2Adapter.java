/*
 * Binds Refund2 records into the row_refund layout, switching each row between the an_iv image and
 * a toggle by its Hr_confirm value. For toggle rows, the checked state mirrors the Dianji flag. A
 * click writes the new state back to that Refund2 while a ToggleClickListener is set, then, if an
 * item listener is set, rebuilds a key for every row and sends the whole list. The Refund2 objects
 * and the reused selectedKeys list carry the state between binds and clicks.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.model.Refund2;
import com.bravodex.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Refund confirmation list for staff; unconfirmed rows get a toggle, confirmed rows show an image,
 * and each id is reported with a "-0" or "-1" suffix.
 */
public class RefundRenyuan2Adapter extends BaseAdapter {
    private List<Refund2> datas=null;
    private OnRefundViewItemClickListener mOnItemClickListener = null;
    private Context context;
    private int mnumber;
    private List<String> selectedKeys;
    private ToggleClickListener toggleClickListener;
    private UserInfo userInfo;

    public RefundRenyuan2Adapter(Context context, List<Refund2> datas){
        this.datas=datas;
        this.context=context;
        selectedKeys=new ArrayList<String>();
        // This is fetched once, at construction, from the application singleton.
        userInfo=KApplication.getInstance().getUserInfo();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A 1-based index is kept in a field and overwritten per call; position 2 shows "3".
        mnumber=position+1;
        Refund2 refundData = datas.get(position);
        Holder holder = null;
        if (convertView==null) {
            holder = new Holder();
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.row_refund, null);
            holder.number=(TextView)convertView.findViewById(R.id.refund_number);
            holder.name=(TextView)convertView.findViewById(R.id.refund_name);
            holder.mCompany=(TextView)convertView.findViewById(R.id.refund_company);
            holder.mPhone=(TextView)convertView.findViewById(R.id.refund_phone);
            holder.mToggleButton=(ToggleButton)convertView.findViewById(R.id.refund_return);
            holder.an_iv=(ImageView)convertView.findViewById(R.id.an_iv);

            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        holder.number.setText(""+mnumber);
        holder.name.setText(datas.get(position).getName());
        // The company column shows 公司 (company) for every row, whatever the record holds.
        holder.mCompany.setText("公司");
        holder.mPhone.setText(refundData.getPhone());
        // An Hr_confirm of exactly 1 hides the toggle with INVISIBLE, so it keeps its space in the
        // row. Any other value shows the toggle.
        if (refundData.isHr_confirm() == 1){
            holder.an_iv.setVisibility(View.VISIBLE);
            holder.mToggleButton.setVisibility(View.INVISIBLE);
        }else{
            // The checked state comes from the Dianji flag on every bind, so a reused view does
            // not show the previous row's choice.
            holder.mToggleButton.setChecked(refundData.isDianji());
            holder.an_iv.setVisibility(View.INVISIBLE);
            holder.mToggleButton.setVisibility(View.VISIBLE);
            // The final copy lets the anonymous listener reach this holder, and a new listener per
            // bind keeps position tied to the row shown.
            final Holder boundHolder = holder;
            boundHolder.mToggleButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (toggleClickListener!=null){
                        // ToggleButton flips itself before onClick runs, so isChecked is the new
                        // state. The model is updated only while a ToggleClickListener is set.
                        if (boundHolder.mToggleButton.isChecked()) {
                            boundHolder.mToggleButton.setChecked(true);
                            datas.get(position).setDianji(true);
                            toggleClickListener.checkChanged(true);
                        } else {
                            boundHolder.mToggleButton.setChecked(false);
                            datas.get(position).setDianji(false);
                            toggleClickListener.checkChanged(false);
                        }
                    }
                    if (mOnItemClickListener!= null)
                    {
                        selectedKeys.clear();
                        // Every row is reported, not just selected ones: selected and unconfirmed
                        // gives "id-1", anything else "id-0"; e.g. id 5 selected becomes "5-1".
                        for (int i=0;i<datas.size();i++){
                            if (datas.get(i).isDianji()) {
                                if (datas.get(i).isHr_confirm()==1) {
                                    selectedKeys.add(datas.get(i).getId()+"-0");
                                }else {
                                    selectedKeys.add(datas.get(i).getId()+"-1");
                                }
                            }else {
                                selectedKeys.add(datas.get(i).getId()+"-0");
                            }
                        }
                        // The list holds one key per row in datas order; e.g. ids 1, 2 and 3 with
                        // only 2 selected and unconfirmed send ["1-0", "2-1", "3-0"]. The same
                        // list object is cleared and refilled on the next click.
                        mOnItemClickListener.onItemClick(v,selectedKeys);
                    }
                }
            });
        }


        return convertView;
    }

    public void setToggleClickListener(ToggleClickListener toggleClickListener){
        this.toggleClickListener=toggleClickListener;
    }

    @Override
    public long getItemId(int position) {
        // The item id is the row position, not the Refund2 id, so ids change whenever rows move.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list requests no views.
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
        TextView number,name,mCompany,mPhone;
        ToggleButton mToggleButton;
        ImageView an_iv;
    }

    public interface ToggleClickListener{
        void checkChanged(boolean is_check);
    }
}
