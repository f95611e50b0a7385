/*
 * Shows enrollment records as numbered rows with a name and phone, and lets the user mark refund
 * requests for students whose back_confirm is true and whose refund_confirm is still null. Marking
 * is local: a tap on the toggle or on the row flips refund_apply in the shared UserApply record
 * and reports the new state to the toggle listener, with no server call here. Rows with a decided
 * refund, or whose enrollment was not confirmed, show a fixed label and a hidden, unchecked
 * toggle.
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
import com.bravodex.model.UserApply;

import java.util.ArrayList;
import java.util.List;

public class EnterFAdapter extends BaseAdapter
{
	private Context context;
	private int mnumber;
	private List<UserApply> datas = null;
	private OnEnterFViewItemClickListener mOnItemClickListener = null;
	private ToggleClickListener toggleClickListener;

	/**
	 * Created empty in the constructor and never filled in this class, so the item-click listener
	 * always receives an empty list.
	 */
	private List<String> passedIds;

	public EnterFAdapter(Context context,List<UserApply> datas)
	{
		this.datas = datas;
		this.context = context;
		this.passedIds = new ArrayList<>();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		mnumber = position+1;
		final UserApply enterData  = datas.get(position);
		final Holder holder;
		if (convertView == null)
		{
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.row_enterf, null);
			convertView.setTag(holder);
			holder.statusText = (TextView) convertView.findViewById(R.id.qk);
			holder.statusToggle = (ToggleButton) convertView.findViewById(R.id.qk_btn);
			holder.name = (TextView) convertView.findViewById(R.id.refund_name);
			holder.mPhone = (TextView) convertView.findViewById(R.id.refund_phone);
			holder.mXunhao = (TextView) convertView.findViewById(R.id.xunhao);

		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		final ToggleButton toggle = holder.statusToggle;
		final TextView statusView = holder.statusText;

		// A null or false back_confirm goes to the enrollment-failed branch at the end.
		if (enterData.getBack_confirm()!=null&&enterData.getBack_confirm()){
			if (enterData.getRefund_confirm()==null){
				// A null refund_apply counts as not requested. In both cases the toggle is shown
				// and its checked state is set from this record, so a recycled row does not keep
				// another row's state.
				if (enterData.getRefund_apply()!=null&&enterData.getRefund_apply()){
					toggle.setChecked(enterData.getRefund_apply());
					holder.statusText.setText("退款申请");
					holder.statusToggle.setVisibility(View.VISIBLE);

				}else {
					holder.statusText.setText("");
					toggle.setChecked(false);
					holder.statusToggle.setVisibility(View.VISIBLE);
				}

				//点击之后改变该学员的退款状态
				holder.statusToggle.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// The toggle has already flipped when onClick runs, so isChecked is the
						// new state, and it is copied into refund_apply.
						if (toggle.isChecked()){
							if (toggleClickListener!=null){
								toggleClickListener.checkChanged(true);
							}
							statusView.setText("退款申请");
							enterData.setRefund_apply(true);
						}else {
							if (toggleClickListener!=null){
								toggleClickListener.checkChanged(false);
							}
							statusView.setText("");
							enterData.setRefund_apply(false);
						}
					}
				});
			}else {
				// A non-null refund_confirm is final, so the toggle is hidden and unchecked and
				// only the outcome label remains.
				if (enterData.getRefund_confirm()){
					holder.statusText.setText("已退款");
					holder.statusToggle.setVisibility(View.INVISIBLE);
					holder.statusToggle.setChecked(false);
				}else {
					holder.statusText.setText("退款失败");
					holder.statusToggle.setVisibility(View.INVISIBLE);
					holder.statusToggle.setChecked(false);
				}

			}

		}else{
			holder.statusText.setText("报名失败");
			holder.statusToggle.setVisibility(View.INVISIBLE);
			holder.statusToggle.setChecked(false);
		}
		holder.name.setText(datas.get(position).getName());
		holder.mPhone.setText(datas.get(position).getPhone());
		// The serial number is 1-based: position 0 shows 1.
		holder.mXunhao.setText(""+(position+1));

		//listview的item项的点击事件
		convertView.setOnClickListener(null);
		// Only rows with a visible toggle, which are the pending refunds, get a row click handler;
		// the handler is cleared first so recycled rows lose an old one.
		if (holder.statusToggle.getVisibility() != View.INVISIBLE)
		{
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (mOnItemClickListener != null)
					{
						// The toggle itself is flipped only when a toggle listener is set, but the
						// label and refund_apply change either way; without an item-click listener
						// the row tap does nothing.
						if (!toggle.isChecked()){
							if (toggleClickListener!=null){
								toggleClickListener.checkChanged(true);
								toggle.setChecked(true);
							}
							statusView.setText("退款申请");
							enterData.setRefund_apply(true);
						}else {
							if (toggleClickListener!=null){
								toggleClickListener.checkChanged(false);
								toggle.setChecked(false);
							}
							statusView.setText("");
							enterData.setRefund_apply(false);
						}
						mOnItemClickListener.onItemClick(v,passedIds);
					}
				}
			});
		}

		return convertView;
	}
	public void setToggleClickListener(ToggleClickListener toggleClickListener)
	{
		this.toggleClickListener = toggleClickListener;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public Object getItem(int position)
	{
		return datas.get(position);
	}

	@Override
	public int getCount()
	{
		return datas == null ? 0 : datas.size();
	}

	public void setOnItemClickListener(OnEnterFViewItemClickListener listener)
	{
		this.mOnItemClickListener = listener;
	}

	public interface OnEnterFViewItemClickListener
	{
		void onItemClick(View view,List<String>passedIds);
	}

	public interface ToggleClickListener
	{
		void checkChanged(boolean isChecked);
	}

	public class Holder
	{
		private TextView name;
		private TextView mPhone;
		private TextView statusText;
		private ToggleButton statusToggle;
		private TextView  mXunhao;
	}

}
