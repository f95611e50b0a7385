/*
 * Fills a ListView with a numbered attendance roster from Attend records, showing index, name,
 * sign-in state, payer kind and phone per row. getView reuses row views through a Holder stored in
 * each view's tag. Every row sends its clicks to the adapter itself, which passes them to the
 * registered OnAttendViewItemClickListener if one is set.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.core.AppAction;
import com.bravodex.model.Attend;

import java.util.List;

public class QiandaoAdapter extends BaseAdapter implements View.OnClickListener{

	private List<Attend> datas=null;
	private OnAttendViewItemClickListener mOnItemClickListener = null;
    private Context context;
    private Attend attendData;
    private int mPosition;
    private AppAction appAction;
    private String mClassId;

	public QiandaoAdapter(AppAction appAction, Context context, List<Attend> datas, String classId){
		this.datas=datas;
		this.context=context;
		this.appAction=appAction;
		this.mClassId=classId;
	}	
		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	  attendData = datas.get(position);
	  mPosition=position;
    Holder holder = null;
    // A new row is inflated and its child views are looked up once; a recycled row gets its Holder
    // back from the tag and skips the findViewById calls.
    if (convertView==null) {
      holder = new Holder();
      convertView = LayoutInflater.from(this.context).inflate(
          R.layout.row_sign, null);
      holder.mnumber=(TextView)convertView.findViewById(R.id.attend_number);
      holder.mname=(TextView)convertView.findViewById(R.id.attend_name);
        holder.is_sign_tv=(TextView)convertView.findViewById(R.id.is_sign_tv);
      holder.mCompany=(TextView)convertView.findViewById(R.id.attend_company);
      holder.mPhone=(TextView)convertView.findViewById(R.id.attend_phone);
      convertView.setTag(holder);
    }else {
      holder =(Holder) convertView.getTag();
    }
    holder.mnumber.setText((position+1)+"");
    holder.mname.setText(datas.get(position).getName());
        // Both sign-in branches set text and color, so a recycled row never keeps stale styling;
        // e.g. a signed-in row reads 已签到 and an unsigned one 未签到.
        if(datas.get(position).is_sign()){
            holder.is_sign_tv.setText("已签到");
            holder.is_sign_tv.setTextColor(Color.parseColor("#f4ba6e"));
        }else {
            holder.is_sign_tv.setText("未签到");
            holder.is_sign_tv.setTextColor(Color.parseColor("#666666"));
        }
    // Pay type "C" shows 公司 (company), anything else 个人 (individual); the pay type must be
    // non-null, since equals is called on it.
    if (datas.get(position).getPay_type().equals("C")) {
      holder.mCompany.setText("公司");
    }else {
      holder.mCompany.setText("个人");

    }
    holder.mPhone.setText(datas.get(position).getPhone());

    // The adapter itself is the listener for every row, so onClick receives only the row view and
    // not its position.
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
		return datas.size();
	}
	/**
	 * 设置列表某项点击事件接口
	 * */
	public interface OnAttendViewItemClickListener { 
		void onItemClick(View v);
	} 
	/**
	 * 设置列表某项点击监听
	 * */
	public void setOnItemClickListener(OnAttendViewItemClickListener listener)
	{
		mOnItemClickListener = listener;
	}
	
	@Override
	public void onClick(View v) {
		// Clicks that arrive before a listener is registered are dropped silently.
		if (mOnItemClickListener!= null)
		{
			mOnItemClickListener.onItemClick(v);
		}
	}
	
	public class Holder{
	  TextView mnumber,mname,is_sign_tv,mPhone,mCompany;
	}
}
