/*
 * Backs a Spinner with ZidianModel entries and puts each entry's value into a TextView, using one
 * layout for the closed view and another for the drop-down rows. Row ids are the positions.
 */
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
 * Spinner adapter that shows each entry's value as it is, both closed and in the drop-down.
 */
public class Myspinner2Adapter extends BaseAdapter implements SpinnerAdapter {
	private List<ZidianModel> list;
	private Context context;
	public Myspinner2Adapter(Context context, List<ZidianModel> list) {
		this.context=context;
		this.list=list;
	}
	@Override
	public int getCount() {
		// Counts whatever list the caller passed in; the adapter keeps that same list and does not
		// copy it.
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
		// A new row is inflated on every call and convertView is ignored, so no recycled view
		// carries text from another entry.
		View view = LayoutInflater.from(context).inflate(R.layout.getview, null);
		TextView tvgetView = (TextView) view.findViewById(R.id.tvgetView);
		tvgetView.setText(list.get(position).value);
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The drop-down row shows the same value text as the closed view.
		View view = LayoutInflater.from(context).inflate(R.layout.getdropdownview, null);
		TextView tvdropdowview = (TextView) view.findViewById(R.id.tvgetdropdownview);
		tvdropdowview.setText(list.get(position).value);
		return view;
	}

}
