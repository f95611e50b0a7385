/*
 * Lists refund candidates, each with a toggle whose checked state mirrors the Refund's
 * refund_confirm string. A click on the toggle, or on the row when its toggle is not INVISIBLE,
 * flips that string between "true" and "false" while a ToggleClickListener is registered. It then
 * reports the ids of all rows set to "true" to the OnRefundViewItemClickListener. The Refund
 * objects hold the shared state, so each report also covers rows scrolled off screen.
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

public class RefundAdapter extends BaseAdapter {
  private List<Refund> datas=null;
  private OnRefundViewItemClickListener mOnItemClickListener = null;
  private Context context;
  private int mnumber;
  private List<String> selectedIds;
  private ToggleClickListener toggleClickListener;

  public RefundAdapter(Context context, List<Refund> datas){
    this.datas=datas;
    this.context=context;
    // selectedIds is reused for every callback, so listeners receiving it should copy it before
    // the next click clears it.
    selectedIds=new ArrayList<String>();
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    // The field is overwritten on every getView call and read at once for the 1-based index; e.g.
    // position 4 shows "5".
    mnumber=position+1;
    Refund refundData = datas.get(position);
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
      convertView.setTag(holder);
    }else {
      holder = (Holder) convertView.getTag();
    }
    holder.number.setText(""+mnumber);
    holder.name.setText(datas.get(position).getName());
    holder.mCompany.setText(refundData.getCompany());
    holder.mPhone.setText(refundData.getPhone());
    // Any value other than exactly "true", including null, leaves the toggle unchecked.
    holder.mToggleButton.setChecked("true".equals(refundData.getRefund_confirm()));
    // The final copy lets the anonymous listener reach this row's holder, and a new listener
    // replaces the old one on every bind, so its position is always the row now shown.
    final Holder boundHolder = holder;
    holder.mToggleButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (toggleClickListener!=null){
          // ToggleButton flips its own checked state before onClick runs, so isChecked gives the
          // new state to copy into the model.
          if (boundHolder.mToggleButton.isChecked()) {
            toggleClickListener.checkChanged(true);
            datas.get(position).setRefund_confirm("true");
          } else {
            toggleClickListener.checkChanged(false);
            datas.get(position).setRefund_confirm("false");
          }
        }
        if (mOnItemClickListener!= null)
        {
          selectedIds.clear();
          // The id list is rebuilt from scratch; e.g. rows with ids 3 and 7 set to "true" give
          // ["3", "7"]. getRefund_confirm must be non-null for every row here, since equals is
          // called on it.
          for (int i=0;i<datas.size();i++){
            if (datas.get(i).getRefund_confirm().equals("true")) {
              selectedIds.add(datas.get(i).getId()+"");
            }
          }
          mOnItemClickListener.onItemClick(v,selectedIds);
        }
      }
    });
    // This adapter never changes the toggle's visibility itself, so the check reads whatever the
    // inflated layout and earlier binds left.
    if (holder.mToggleButton.getVisibility()!=View.INVISIBLE){
      convertView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

          // Unlike the toggle path, nothing happens here, not even the model update, unless an
          // item listener is set.
          if (mOnItemClickListener!= null)
          {
            // The holder comes from the clicked view's tag. A row click does not touch the toggle,
            // so the adapter flips the toggle by hand.
            Holder tag = (Holder) v.getTag();
            if (toggleClickListener!=null){
              if (tag.mToggleButton.isChecked()) {
                tag.mToggleButton.setChecked(false);
                toggleClickListener.checkChanged(false);
                datas.get(position).setRefund_confirm("false");
              } else {
                tag.mToggleButton.setChecked(true);
                toggleClickListener.checkChanged(true);
                datas.get(position).setRefund_confirm("true");
              }
            }
            selectedIds.clear();
            for (int i=0;i<datas.size();i++){
              if (datas.get(i).getRefund_confirm().equals("true")) {
                selectedIds.add(datas.get(i).getId()+"");
              }
            }
            mOnItemClickListener.onItemClick(v,selectedIds);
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
    return position;
  }

  @Override
  public Object getItem(int position) {
    return datas.get(position);
  }

  @Override
  public int getCount() {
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
  }

  public interface ToggleClickListener{
    void checkChanged(boolean is_check);
  }
}
