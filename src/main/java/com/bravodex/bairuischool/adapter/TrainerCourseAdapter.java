/*
 * Binds TrainCourse entries to the same row_course layout used by the student course list. Each
 * row shows the title, city name, teacher, address and a dotted from-to date range, with the date
 * block hidden and the teacher block shown. The title color and city badge cycle by position, and
 * null address or time fall back to a placeholder literal. Clicks go through the adapter, which
 * tags each title with its position and reads it back through the row's Holder in onClick.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.model.TrainCourse;

import java.util.List;

public class TrainerCourseAdapter extends BaseAdapter implements
		View.OnClickListener {
	/**
	 * getCount treats a null list as empty; getView and getItem index it directly.
	 */
	private List<TrainCourse> datas = null;
	private OnCourseViewItemClickListener mOnItemClickListener = null;
	private Context context;

	public TrainerCourseAdapter(Context context, List<TrainCourse> datas) {
		this.datas = datas;
		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		KApplication.getInstance().getUserInfo();
		final TrainCourse courseData = datas.get(position);

		final Holder holder;

		// Views are inflated only for new rows; recycled rows reuse the Holder from their tag.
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
			holder.mAdress = (TextView) convertView
					.findViewById(R.id.course_adress);
			holder.mTime = (TextView) convertView.findViewById(R.id.course_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.coursename.setText(courseData.getTitle());
		holder.city.setText(courseData.getCity_name());
		holder.teacherText.setText(courseData.getTeacher());

		// A null address shows the placeholder literal, so a recycled row never keeps the old
		// address.
		if (courseData.getAddress() != null) {
			holder.mAdress.setText(courseData.getAddress());
		} else {
			holder.mAdress.setText("没有数据");
		}
		// Only from_time is null-checked, so from_date and to_date must be non-null whenever
		// from_time is set. Each dash becomes a dot, so yyyy-MM-dd is shown as yyyy.MM.dd.
		if (courseData.getFrom_time() != null) {
			String fromdate = courseData.getFrom_date().replace("-", ".");
			String todate = courseData.getTo_date().replace("-", ".");
			holder.mTime.setText(fromdate + " - " + todate);
		} else {
			holder.mTime.setText("没有数据");
		}

		// The opposite of the student rows: the date block is hidden and the teacher block is
		// shown.
		holder.rq.setVisibility(View.GONE);
		holder.js.setVisibility(View.VISIBLE);

		// A null city name switches as "null". With only a default branch, the style always cycles
		// by position: 0 is green, 1 is blue, 2 is orange.
		switch (String.valueOf(courseData.getCity_name())) {
		default:
			// For example, position 7 gives 1, so the title is blue and the badge uses tips2.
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

		// Read back in onClick to recover the position of this recycled row.
		holder.coursename.setTag(position);
		// One adapter instance listens for every row; the row identifies itself through its tags.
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
	}

	/**
	 * The id is simply the position.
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

	public void setOnItemClickListener(OnCourseViewItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public interface OnCourseViewItemClickListener {
		void onItemClick(View v, int pt);
	}

	/**
	 * v is a row view whose tag is a Holder, and its title tag is an Integer position set by the
	 * latest bind.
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
