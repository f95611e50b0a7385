package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.model.ZidianModel;

import java.util.List;

/**
 * Spinner adapter for the registration form's department and duty lists. Entry 0 is the hint,
 * shown in the hint colour; the others are "n、name" and show only the name when closed. It reads
 * nothing from the logged-in user, since no one is logged in while registering.
 */
public class MyspinnerAdapter extends BaseAdapter implements SpinnerAdapter {
	private List<ZidianModel> list;
	private Context context;
	public MyspinnerAdapter(Context context, List<ZidianModel> list) {
		this.context=context;
		this.list=list;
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
		// value must not be null, since the other rows call indexOf on it. With no "、" in the
		// text, indexOf gives -1, so the whole text shows.
		String  value=list.get(position).value;
		// Only row 0 sets the hint colour. Every call inflates a fresh view, so other rows keep
		// the layout's own colour without a reset.
		if (position == 0) {
			tvgetView.setText(value);
			tvgetView.setTextColor(context.getResources().getColor(R.color.color_hint));
		} else {
			// "3、财务部" shows "财务部": the text after the first "、".
			tvgetView.setText(value.substring(value.indexOf("、") + 1));
		}
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.getdropdownview, null);
		TextView tvdropdowview = (TextView) view.findViewById(R.id.tvgetdropdownview);
		// The drop-down shows the full "n、name" text, so the number stays visible while choosing.
		tvdropdowview.setText(list.get(position).value);
		return view;
	}

}
