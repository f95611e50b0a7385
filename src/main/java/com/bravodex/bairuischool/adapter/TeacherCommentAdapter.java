/*
 * Shows TeacherComment rows with the teacher name, the creation time as yyyy-MM-dd HH:mm:ss and
 * the mark with one decimal followed by a suffix. Row clicks go through the adapter itself. Each
 * bind tags teacher_tv with the position, and onClick reads it back through the row's Holder for
 * the optional listener.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.model.TeacherComment;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class TeacherCommentAdapter extends BaseAdapter implements
		View.OnClickListener {
	private List<TeacherComment> datas = null;
	private OnCourseViewItemClickListener mOnItemClickListener = null;
	private Context context;

	public TeacherCommentAdapter(Context context, List<TeacherComment> datas) {
		this.datas = datas;
		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final TeacherComment comment = datas.get(position);

		final Holder holder;

		// Views are inflated only for new rows; recycled rows reuse the Holder from their tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_teacher_comment, null);
			holder.teacher_tv = (TextView) convertView
					.findViewById(R.id.teacher_tv);
			holder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
			holder.score_tv = (TextView) convertView
					.findViewById(R.id.score_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.teacher_tv.setText(comment.teacher);
		// Formats in the device's default time zone and locale.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// create_time is boxed to a Long, which DateFormat.format(Object) reads as epoch
		// milliseconds; a value in seconds would show a time near 1970.
		Long time = new Long(comment.create_time);
		holder.date_tv.setText(format.format(time));
		// A mark of 4 prints "4.0", and 3.96 prints "4.0" as well.
		DecimalFormat df = new DecimalFormat("######0.0");
		holder.score_tv.setText(df.format(comment.mark) + "分");
		// Read back in onClick to map a recycled row to its current position.
		holder.teacher_tv.setTag(position);
		convertView.setOnClickListener(this);
		return convertView;
	}

	public class Holder {
		TextView teacher_tv;
		TextView date_tv;
		TextView score_tv;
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
	 * Assumes v is a row bound by getView, whose tag is a Holder and whose teacher_tv tag is an
	 * Integer.
	 */
	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			Holder holder = (Holder) v.getTag();
			int pt = (Integer) holder.teacher_tv.getTag();
			mOnItemClickListener.onItemClick(v, pt);
		}
	}
}
