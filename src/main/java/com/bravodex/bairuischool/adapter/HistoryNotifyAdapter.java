/*
 * Shows classroom notices as rows of course name, date, city, weather, hotel, class address,
 * check-in time and place, and manager name and phone. The adapter is the click listener for every
 * row. Each bind stores the row's position in the course-name view's tag, and onClick reads it
 * back through the Holder kept as the row's tag and passes it to the item-click listener.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.model.ClassRoom;

import java.util.List;

public class HistoryNotifyAdapter extends BaseAdapter
		implements View.OnClickListener
{
	private Context context;
	private List<ClassRoom> datas = null;
	private OnCourseViewItemClickListener mOnItemClickListener = null;

	public HistoryNotifyAdapter(Context context, List<ClassRoom> datas)
	{
		this.datas = datas;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ClassRoom courseData = datas.get(position);
		Holder holder;
		if (convertView == null)
		{
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.row_history_tongzhi, null);
			holder.coursename = (TextView) convertView.findViewById(R.id.course_name_tv);
			holder.course_date_tv = (TextView) convertView.findViewById(R.id.course_date_tv);
			holder.city_tv = (TextView) convertView.findViewById(R.id.city_tv);
			holder.weather_tv = (TextView) convertView.findViewById(R.id.weather_tv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.hotel_tv = (TextView) convertView.findViewById(R.id.hotel_tv);
			holder.address_tv = (TextView) convertView.findViewById(R.id.address_tv);
			holder.class_address_tv = (TextView) convertView.findViewById(R.id.class_address_tv);
			holder.jingli_name_tv = (TextView) convertView.findViewById(R.id.jingli_name_tv);
			holder.jingli_phone_tv = (TextView) convertView.findViewById(R.id.jingli_phone_tv);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		holder.coursename.setText(courseData.getCourse_name());
		holder.course_date_tv.setText(courseData.getCourse_date());
		holder.city_tv.setText(courseData.getCourse_city());
		holder.weather_tv.setText(courseData.getCourse_weather());
		holder.hotel_tv.setText(courseData.getCourse_hotel());
		holder.class_address_tv.setText(courseData.getCourse_address());
		//处理签到时间，并且将签到时间，签到地点分开显示
		String[] sign = courseData.getCourse_sign().split(",");
		holder.time_tv.setText(sign[0]);
		holder.address_tv.setText(sign.length > 1 ? sign[1] : "");
		//处理经理的姓名和手机号码
		String[] manager = courseData.getCourse_manager().split(" ");
		holder.jingli_name_tv.setText(manager[0]);
		holder.jingli_phone_tv.setText(manager.length > 1 ? manager[1] : "");

		// Rewritten on each bind so that a recycled row reports its current position when clicked.
		holder.coursename.setTag(Integer.valueOf(position));
		convertView.setOnClickListener(this);
		return convertView;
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

	public void setOnItemClickListener(OnCourseViewItemClickListener listener)
	{
		this.mOnItemClickListener = listener;
	}

	/**
	 * Does nothing until setOnItemClickListener has been called.
	 */
	@Override
	public void onClick(View v)
	{
		if (mOnItemClickListener != null)
		{
			Holder holder = (Holder) v.getTag();
			int pt = (Integer) holder.coursename.getTag();
			this.mOnItemClickListener.onItemClick(v, pt);
		}
	}

	public class Holder
	{
		TextView coursename;
		TextView course_date_tv;
		TextView city_tv;
		TextView weather_tv;
		TextView hotel_tv;
		TextView time_tv;
		TextView address_tv;
		TextView class_address_tv;
		TextView jingli_name_tv;
		TextView jingli_phone_tv;

		public Holder()
		{
		}
	}

	/**
	 * Receives the clicked row view and its list position.
	 */
	public static abstract interface OnCourseViewItemClickListener
	{
		public abstract void onItemClick(View view,int position);
	}
}
