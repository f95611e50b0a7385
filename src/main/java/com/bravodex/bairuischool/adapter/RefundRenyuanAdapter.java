/*
 * Binds a list of Refund records to ListView rows, each showing a 1-based row number, the name, a
 * fixed company label and the phone. A record that is hr-confirmed shows an image in place of the
 * toggle. Any other record shows a toggle, and clicking it writes the new checked state into the
 * record's dianji flag and notifies an optional ToggleClickListener. The click then rebuilds a key
 * list over all records for an optional item listener. The records' flags are the shared state,
 * and every bind restores the toggle from them so recycled rows show the right state.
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
import com.bravodex.model.Refund;
import com.bravodex.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class RefundRenyuanAdapter extends BaseAdapter {
	/**
	 * Held by reference, so flags written on click land in the caller's own Refund objects;
	 * getCount treats null as empty, but getView and getItem index it directly.
	 */
	private List<Refund> datas = null;
	private OnRefundViewItemClickListener mOnItemClickListener = null;
	private Context context;
	private UserInfo userInfo;
	/**
	 * Set at the start of each getView and read in the same call, so it only ever holds the number
	 * of the row bound last.
	 */
	private int mnumber;
	private ToggleClickListener toggleClickListener;
	/**
	 * One list instance, cleared and refilled on every toggle click and handed to the item
	 * listener as is, so a listener that keeps the reference sees it change on later clicks.
	 */
	private List<String> selectedKeys;

	public RefundRenyuanAdapter(Context context, List<Refund> datas) {
		this.datas = datas;
		this.context = context;
		selectedKeys = new ArrayList<String>();
		userInfo = KApplication.getInstance().getUserInfo();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Position 0 is shown as "1", position 4 as "5".
		mnumber = position + 1;
		final Refund refundData = datas.get(position);
		final Holder holder;

		// Views are inflated and looked up only for new rows; a recycled row reuses the Holder
		// stored in its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.row_refund, null);
			holder.number = (TextView) convertView
					.findViewById(R.id.refund_number);
			holder.name = (TextView) convertView.findViewById(R.id.refund_name);
			holder.mCompany = (TextView) convertView
					.findViewById(R.id.refund_company);
			holder.mPhone = (TextView) convertView
					.findViewById(R.id.refund_phone);
			holder.mToggleButton = (ToggleButton) convertView
					.findViewById(R.id.refund_return);
			holder.an_iv = (ImageView) convertView.findViewById(R.id.an_iv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.number.setText(mnumber + "");
		holder.name.setText(datas.get(position).getName());
		holder.mCompany.setText("公司");
		holder.mPhone.setText(refundData.getPhone());
		// INVISIBLE hides the toggle but keeps its layout space, unlike GONE.
		if (refundData.isHr_confirm()) {
			holder.an_iv.setVisibility(View.VISIBLE);
			holder.mToggleButton.setVisibility(View.INVISIBLE);
		} else {
			holder.an_iv.setVisibility(View.INVISIBLE);
			holder.mToggleButton.setVisibility(View.VISIBLE);
			// Assigned again on every bind of an unconfirmed row, replacing the listener from an
			// earlier bind of this recycled view, so the captured position and holder match the
			// current record.
			holder.mToggleButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dianji flag is written only when a toggle listener is set; without one
					// the record keeps its old flag and the next bind restores the old state.
					if (toggleClickListener != null) {
						// A ToggleButton flips its own checked state before onClick runs, so
						// isChecked already returns the new state and setChecked repeats it.
						if (holder.mToggleButton.isChecked()) {
							holder.mToggleButton.setChecked(true);
							datas.get(position).setDianji(true);
							toggleClickListener.checkChanged(true);
						} else {
							holder.mToggleButton.setChecked(false);
							datas.get(position).setDianji(false);
							toggleClickListener.checkChanged(false);
						}
					}
					if (mOnItemClickListener != null) {
						// Emits one key per record, in list order: the id plus "-1" if the record
						// is toggled on and not confirmed, else "-0". For example, ids 5 (on,
						// unconfirmed), 6 (on, confirmed) and 7 (off) give 5-1, 6-0, 7-0.
						selectedKeys.clear();
						for (int i = 0; i < datas.size(); i++) {
							if (datas.get(i).isDianji()) {
								if (datas.get(i).isHr_confirm()) {
									selectedKeys.add(datas.get(i).getId() + "-0");
								} else {
									selectedKeys.add(datas.get(i).getId() + "-1");
								}
							} else {
								selectedKeys.add(datas.get(i).getId() + "-0");
							}
						}
						mOnItemClickListener.onItemClick(v, selectedKeys);
					}
				}
			});
		}
		// setChecked does not fire the OnClickListener, so restoring the state here triggers no
		// callbacks.
		holder.mToggleButton.setChecked(refundData.isDianji());
		return convertView;
	}

	public class Holder {
		TextView number;
		TextView name;
		TextView mCompany;
		TextView mPhone;
		ToggleButton mToggleButton;
		ImageView an_iv;
	}

	public void setToggleClickListener(ToggleClickListener toggleClickListener) {
		this.toggleClickListener = toggleClickListener;
	}

	/**
	 * The id is the position, so ids are not stable when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	public void setOnItemClickListener(OnRefundViewItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public interface OnRefundViewItemClickListener {
		void onItemClick(View v, List<String> selectedKeys);
	}

	public interface ToggleClickListener {
		void checkChanged(boolean isChecked);
	}
}
