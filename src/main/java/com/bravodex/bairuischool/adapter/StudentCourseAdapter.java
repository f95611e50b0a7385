/*
 * Binds MyClassroomList course entries to row_course rows: title, state text, a month-and-day date
 * cut from from_date, a from-to time range and the address. The state string picks the title color
 * and the background of the state badge. Any state not in the switch falls back to a three-way
 * cycle by position. The adapter itself is the click listener for every row. Each bind stores the
 * position in the title view's tag, and onClick reads it back through the row's Holder and passes
 * it to the optional listener.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.model.MyClassroomList;

import java.util.List;

public class StudentCourseAdapter extends BaseAdapter implements
		View.OnClickListener {
	/**
	 * getCount treats a null list as empty; getView and getItem index it directly.
	 */
	private List<MyClassroomList> datas = null;
	private OnCourseViewItemClickListener mOnItemClickListener = null;
	private Context context;

	public StudentCourseAdapter(Context context, List<MyClassroomList> datas) {
		this.datas = datas;
		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final MyClassroomList courseData = datas.get(position);

		final Holder holder;

		// Views are inflated and looked up only for new rows; recycled rows reuse the Holder in
		// their tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.row_course, null);
			holder.coursename = (TextView) convertView
					.findViewById(R.id.course_name);
			holder.city = (TextView) convertView.findViewById(R.id.course_city);
			holder.rq = (RelativeLayout) convertView.findViewById(R.id.rq_rel);
			holder.js = (RelativeLayout) convertView.findViewById(R.id.js_rel);
			holder.rqText = (TextView) convertView.findViewById(R.id.course_rq);
			holder.teacherText = (TextView) convertView
					.findViewById(R.id.course_teacher);
			holder.mTime = (TextView) convertView.findViewById(R.id.course_time);
			holder.mAdress = (TextView) convertView
					.findViewById(R.id.course_adress);
			holder.mTimeName = (TextView) convertView.findViewById(R.id.sj);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.coursename.setText(courseData.getTitle());
		// The state string is shown as the badge text and also drives the styling switch below.
		holder.city.setText(courseData.getState());
		holder.mTimeName.setText("时间:");
		// For a value laid out as yyyy-MM-dd, indices 5–6 give MM and 8–9 give dd, shown as
		// MM月dd日; the length check guards substring(8, 10). If the check fails, rqText keeps
		// whatever text it already had.
		if (courseData.getFrom_date() != null
				&& courseData.getFrom_date().length() > 9) {
			String month = courseData.getFrom_date().substring(5, 7);
			String day = courseData.getFrom_date().substring(8, 10);
			holder.rqText.setText(month + "月" + day + "日");
		}
		// A null from or to time is concatenated as the text "null".
		holder.mTime.setText(courseData.getFrom_time() + " - "
				+ courseData.getTo_time());
		holder.mAdress.setText(courseData.getAddress());

		// The date block is shown and the teacher block hidden, the reverse of the trainer course
		// rows that use the same layout.
		holder.rq.setVisibility(View.VISIBLE);
		holder.js.setVisibility(View.GONE);

		// getState must not be null here: a switch on a null String throws NullPointerException.
		switch (courseData.getState()) {
		case "待上课":
			holder.coursename.setTextColor(context.getResources().getColor(
					R.color.color_blue));
			holder.city.setBackgroundResource(R.drawable.daishangk);
			break;
		case "上课中":
			holder.coursename.setTextColor(context.getResources().getColor(
					R.color.color_green));
			holder.city.setBackgroundResource(R.drawable.shangkez);
			break;
		// The two states in these cases share the same fail color and badge.
		case "课程结束":
			holder.coursename.setTextColor(context.getResources().getColor(
					R.color.color_fail));
			holder.city.setBackgroundResource(R.drawable.shibaijieshu);
			break;
		case "报名失败":
			holder.coursename.setTextColor(context.getResources().getColor(
					R.color.color_fail));
			holder.city.setBackgroundResource(R.drawable.shibaijieshu);
			break;
		case "已报名":
			holder.coursename.setTextColor(context.getResources().getColor(
					R.color.color_org));
			holder.city.setBackgroundResource(R.drawable.yibaom);
			break;
		default:
			// Unknown states cycle by position: position 4 gives 1, so blue with tips2; position 6
			// gives 0, so green with tips1.
			int pn = position % 3;
			if (pn == 0) {
				holder.coursename.setTextColor(context.getResources().getColor(
						R.color.color_green));
				holder.city.setBackgroundResource(R.drawable.tips1);
			} else if (pn == 1) {
				holder.coursename.setTextColor(context.getResources().getColor(
						R.color.color_blue));
				holder.city.setBackgroundResource(R.drawable.tips2);
			} else {
				holder.coursename.setTextColor(context.getResources().getColor(
						R.color.color_org));
				holder.city.setBackgroundResource(R.drawable.tips3);
			}
			break;
		}

		// Read back in onClick to recover this row's current position after recycling.
		holder.coursename.setTag(position);
		// The same adapter instance serves as the listener for every row; the row identifies
		// itself through its tags.
		convertView.setOnClickListener(this);
		return convertView;
	}

	public class Holder {
		TextView coursename;
		TextView city;
		TextView rqText;
		TextView teacherText;
		RelativeLayout rq;
		RelativeLayout js;
		TextView mTime;
		TextView mAdress;
		TextView mTimeName;
	}

	public long getItemId(int position) {
		return position;
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	public void setOnItemClickListener(OnCourseViewItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public interface OnCourseViewItemClickListener {
		void onItemClick(View v, int pt);
	}

	/**
	 * v is the row view whose tag is the Holder; the title's Integer tag is unboxed to the
	 * position set by the latest bind.
	 */
	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			Holder holder = (Holder) v.getTag();
			int pt = (Integer) holder.coursename.getTag();
			mOnItemClickListener.onItemClick(v, pt);
		}
	}
}
