/*
 * Spinner adapter for choosing a notice type from ZidianModel entries whose keys run from 0 to 4
 * and match their index. getView records the shown entry's key in leixing_key. It sets isSelected
 * on the entry at that index and clears the other four. getDropDownView reads those flags and
 * leixing_key to highlight the chosen row with a green background and a fixed icon. Other rows
 * show their own icon on white. The drop-down therefore depends on getView having run for the
 * current selection first.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.model.ZidianModel;

import java.util.List;

public class Myspinner3Adapter extends BaseAdapter implements SpinnerAdapter {
	private List<ZidianModel> list;
	/**
	 * Key of the entry last bound in getView; getDropDownView reads it to pick the highlight icon
	 * and label.
	 */
	int leixing_key;
	private Context context;
	public Myspinner3Adapter(Context context, List<ZidianModel> list) {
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
		String  value=list.get(position).value;
		leixing_key=list.get(position).key;
		// Indices 0 to 4 are written directly, so the list needs at least five entries; a key
		// outside 0..4 leaves the text and flags unchanged.
		if (leixing_key==0) {
			// Key 0 is the placeholder entry, so the closed spinner shows a prompt instead of the
			// entry's value.
			tvgetView.setText("请选择通知类型");
			list.get(0).isSelected=true;
			list.get(1).isSelected=false;
			list.get(2).isSelected=false;
			list.get(3).isSelected=false;
			list.get(4).isSelected=false;
		}else if (leixing_key==1) {
			tvgetView.setText(value);
			list.get(0).isSelected=false;
			list.get(1).isSelected=true;
			list.get(2).isSelected=false;
			list.get(3).isSelected=false;
			list.get(4).isSelected=false;
		}else if (leixing_key==2) {
			tvgetView.setText(value);
			list.get(0).isSelected=false;
			list.get(1).isSelected=false;
			list.get(2).isSelected=true;
			list.get(3).isSelected=false;
			list.get(4).isSelected=false;
		}else if (leixing_key==3) {
			tvgetView.setText(value);
			list.get(0).isSelected=false;
			list.get(1).isSelected=false;
			list.get(2).isSelected=false;
			list.get(3).isSelected=true;
			list.get(4).isSelected=false;
		}else if (leixing_key==4) {
			tvgetView.setText(value);
			list.get(0).isSelected=false;
			list.get(1).isSelected=false;
			list.get(2).isSelected=false;
			list.get(3).isSelected=false;
			list.get(4).isSelected=true;
		}
		// The closed view always uses the hint colour, whichever key is shown.
		tvgetView.setTextColor(context.getResources().getColor(R.color.color_hint));
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.getdropdownview1, null);
		TextView tvdropdowview = (TextView) view.findViewById(R.id.tvgetdropdownview);
		ImageView icon_iv=(ImageView) view.findViewById(R.id.icon_iv);
		LinearLayout main_ll=(LinearLayout) view.findViewById(R.id.main_ll);
		// Only the row whose flag was set by the latest getView is highlighted; for key 0 its
		// label is replaced by "全部".
		if (list.get(position).isSelected==true) {
			if (leixing_key==0) {
				tvdropdowview.setText("全部");
				icon_iv.setImageResource(R.drawable.quanbu);
				main_ll.setBackgroundColor(context.getResources().getColor(R.color.color_green));
			}else if (leixing_key==1) {
				tvdropdowview.setText(list.get(position).value);
				icon_iv.setImageResource(R.drawable.ketang3);
				main_ll.setBackgroundColor(context.getResources().getColor(R.color.color_green));
			}else if (leixing_key==2) {
				tvdropdowview.setText(list.get(position).value);
				icon_iv.setImageResource(R.drawable.tuikuan3);
				main_ll.setBackgroundColor(context.getResources().getColor(R.color.color_green));
			}else if (leixing_key==3) {
				tvdropdowview.setText(list.get(position).value);
				icon_iv.setImageResource(R.drawable.xiaofei);
				main_ll.setBackgroundColor(context.getResources().getColor(R.color.color_green));
			}else if (leixing_key==4) {
				tvdropdowview.setText(list.get(position).value);
				icon_iv.setImageResource(R.drawable.xitong);
				main_ll.setBackgroundColor(context.getResources().getColor(R.color.color_green));
			}
		}else {
			tvdropdowview.setText(list.get(position).value);
			icon_iv.setImageResource(list.get(position).icon);
			main_ll.setBackgroundColor(context.getResources().getColor(R.color.color_white));
		}
		return view;
	}

}
