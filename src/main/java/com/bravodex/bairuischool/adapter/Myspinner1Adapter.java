/*
 * Spinner adapter over ZidianModel entries whose closed view depends on position and type.
 * Position 0 acts as a header showing the current user's department (type 0) or duties (type 1).
 * If that value is null, it falls back to the entry's own value in the hint colour. Other
 * positions show the part after the "、" separator, while the drop-down list always shows the full
 * value.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.model.UserInfo;
import com.bravodex.model.ZidianModel;

import java.util.List;

public class Myspinner1Adapter extends BaseAdapter implements SpinnerAdapter {
	private List<ZidianModel> list;
	private Context context;
	/**
	 * Selects the header source: 0 for department, 1 for duties; any other value leaves the header
	 * text as inflated.
	 */
	private int type;
	public Myspinner1Adapter(Context context, List<ZidianModel> list,int type) {
		this.context=context;
		this.list=list;
		this.type = type;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.getview, null);
		TextView tvgetView = (TextView) view.findViewById(R.id.tvgetView);
		String  value=list.get(position).value;
		UserInfo userinfo = KApplication.getInstance().getUserInfo();

		if (position != 0) {
			// Entries after the first must contain "、", e.g. "2、Math" shows "Math"; without the
			// separator index 1 does not exist and the split throws.
			tvgetView.setText(value.split("、")[1]);
		}else if (type == 0){
			if (userinfo.getDepartment() != null) {
				tvgetView.setText(userinfo.getDepartment());
			}else {
				tvgetView.setText(value);
				tvgetView.setTextColor(context.getResources().getColor(R.color.color_hint));
			}
		}else if (type == 1){
			if (userinfo.getDuties() != null) {
				tvgetView.setText(userinfo.getDuties());
			}else {
				tvgetView.setText(value);
				tvgetView.setTextColor(context.getResources().getColor(R.color.color_hint));
			}
		}
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.getdropdownview, null);
		TextView tvdropdowview = (TextView) view.findViewById(R.id.tvgetdropdownview);
		tvdropdowview.setText(list.get(position).value);
		return view;
	}

}
