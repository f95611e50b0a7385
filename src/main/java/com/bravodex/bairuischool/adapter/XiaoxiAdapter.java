/*
 * Shows XiaoxiModel messages as rows with their content, creation time, a type label and icon, and
 * an unread marker. getView reuses a row's Holder when given a convertView and rebinds each field.
 * Row taps go to an optional listener with the position stored on the type label's tag.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.model.XiaoxiModel;

import java.util.List;

public class XiaoxiAdapter extends BaseAdapter implements OnClickListener{

  /**
   * When null, getCount reports no rows; getView and getItem index into it directly.
   */
  private List<XiaoxiModel> datas = null;
  private OnCourseViewItemClickListener mOnItemClickListener = null;
  private Context context;

  public XiaoxiAdapter(Context context, List<XiaoxiModel> datas) {
    this.datas = datas;
    this.context = context;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Holder holder = null;
    final XiaoxiModel xiaoxi = datas.get(position);
    // Only a new row inflates and looks up its views; a recycled row reuses the Holder stored in
    // its tag.
    if (convertView == null) {
      holder = new Holder();
      convertView = LayoutInflater.from(context).inflate(
          R.layout.item_notice_new, null);
      
      holder.type_tv = (TextView) convertView
          .findViewById(R.id.type_tv);
      holder.content_tv = (TextView) convertView
          .findViewById(R.id.content_tv);
     
      holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
      holder.type_icon = (ImageView) convertView.findViewById(R.id.type_icon);
      holder.isread_iv = (ImageView) convertView.findViewById(R.id.isread_iv);
      
      convertView.setTag(holder);
    } else {
      holder = (Holder) convertView.getTag();
    }
    holder.content_tv.setText(xiaoxi.getContent());
    
    holder.time_tv.setText(xiaoxi.getCreate_time());
    //消息类型（0:课堂消息 1、2:退款消息 3:消费消息 4:日程消息 5:系统推送)
    int type = xiaoxi.getType();
    // A type outside 0–5 sets neither label nor icon, so a recycled row keeps the previous
    // message's.
    if (type == 0) {
    	holder.type_tv.setText("课堂消息");
  	    holder.type_icon.setImageResource(R.drawable.tongzhi1);
    }else if (type == 1 || type == 2) {
    	holder.type_tv.setText("退款消息");
  	    holder.type_icon.setImageResource(R.drawable.tongzhi3);
    }else if (type == 3) {
    	holder.type_tv.setText("消费消息");
  	    holder.type_icon.setImageResource(R.drawable.tongzhi2);
    }else if (type == 4) {
    	holder.type_tv.setText("日程消息");
  	    holder.type_icon.setImageResource(R.drawable.tongzhi4);
    }else if (type == 5) {
    	holder.type_tv.setText("系统推送");
  	    holder.type_icon.setImageResource(R.drawable.tongzhi5);
    }
    
    //是否已读(0未读 1已读)
    int unread = xiaoxi.getUnread();
    // Only 1 hides the marker; every other value, including 0, shows it. INVISIBLE keeps the
    // marker's space, so the row layout does not shift.
    if (unread == 1) {
    	holder.isread_iv.setVisibility(View.INVISIBLE);
	}else {
		holder.isread_iv.setVisibility(View.VISIBLE);
	}
    
    // onClick recovers the position from this tag through the row's Holder.
    holder.type_tv.setTag(position);
    convertView.setOnClickListener(this);

    return convertView;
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

  
  public void setOnItemClickListener(OnCourseViewItemClickListener listener) {
    mOnItemClickListener = listener;
  }

  @Override
  public void onClick(View v) {
    // v is a row view whose tag is its Holder; the Integer tag on the type label gives the
    // position.
    if (mOnItemClickListener != null) {
      Holder holder = (Holder) v.getTag();
      int pt = (int) holder.type_tv.getTag();
      mOnItemClickListener.onItemClick(v, pt);
    }
  }

  /**
   * Caches a row's child views so that recycled rows skip findViewById.
   */
  public class Holder {
    ImageView type_icon, isread_iv;
    TextView content_tv, type_tv, time_tv;

  }

  /**
   * Receives the tapped row view and its adapter position.
   */
  static public interface OnCourseViewItemClickListener {
    void onItemClick(View view, int position);
  }

}
