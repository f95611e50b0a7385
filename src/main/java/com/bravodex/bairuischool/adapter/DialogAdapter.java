/*
 * Lists MyClassroomList entries in the same row_course layout as CourseAdapter, but with the
 * rq_rel block shown and the teacher block hidden. getView reuses rows through a Holder kept in
 * the row's tag. It fills the title, state, date range, time range and address, then colours the
 * title and the state badge according to the state text. The position is kept on the title view's
 * tag so the adapter's onClick can pass the view and the position to the registered listener.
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

public class DialogAdapter extends BaseAdapter implements
		View.OnClickListener  {

	private Context context;// 运行上下文
	/**
	 * The list is kept as given and may be null, in which case getCount reports zero rows.
	 */
	private List<MyClassroomList> datas = null;
	private OnCourseViewItemClickListener mOnItemClickListener = null;

	public DialogAdapter(Context context, List<MyClassroomList> datas) {
		this.datas = datas;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyClassroomList courseData = datas.get(position);
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.row_course, null);
			holder.coursename = convertView
					.findViewById(R.id.course_name);
			holder.city = convertView
					.findViewById(R.id.course_city);
			holder.rq =convertView
					.findViewById(R.id.rq_rel);
			holder.js =(RelativeLayout) convertView
					.findViewById(R.id.js_rel);
			holder.rqText = convertView
					.findViewById(R.id.course_rq);
			holder.teacherText = convertView
					.findViewById(R.id.course_teacher);
			holder.mTime =(TextView) convertView
					.findViewById(R.id.course_time);
			holder.mAdress =
					convertView
							.findViewById(R.id.course_adress);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// No placeholders are used here: a null date or time part is joined into the text as the
		// word "null".
		holder.coursename.setText(courseData.getTitle());
		// The state text goes into the course_city view, which the switch below also styles as a
		// coloured badge.
		holder.city.setText(courseData.getState());
		// rqText shows the date range and mTime the time range, each as two values joined with " -
		// ".
		holder.rqText.setText(courseData.getFrom_date() + " - " + courseData.getTo_date());
		holder.mTime.setText(courseData.getFrom_time()+ " - " + courseData.getTo_time());
		holder.mAdress.setText(courseData.getAddress());
		// These visibilities are the reverse of CourseAdapter's, so the same row layout shows the
		// date block instead of the teacher block.
		holder.rq.setVisibility(View.VISIBLE);
		holder.js.setVisibility(View.GONE);
		// getState() must not be null, since a switch on a null string throws.
		// Same status styling as CourseAdapter; unknown states rotate through three styles by
		// position modulo 3.
		switch (courseData.getState()){
			case "待上课":
				holder.coursename.setTextColor(context.getResources().getColor(R.color.color_blue));
				holder.city.setBackgroundResource(R.drawable.daishangk);
				break;
			case "上课中":
				holder.coursename.setTextColor(context.getResources().getColor(R.color.color_green));
				holder.city.setBackgroundResource(R.drawable.shangkez);
				break;
			case "课程结束":
				holder.coursename.setTextColor(context.getResources().getColor(R.color.color_fail));
				holder.city.setBackgroundResource(R.drawable.shibaijieshu);
				break;
			case "报名失败":
				holder.coursename.setTextColor(context.getResources().getColor(R.color.color_fail));
				holder.city.setBackgroundResource(R.drawable.shibaijieshu);
				break;
			case "已报名":
				holder.coursename.setTextColor(context.getResources().getColor(R.color.color_org));
				holder.city.setBackgroundResource(R.drawable.yibaom);
				break;
			default:
				int pn=position%3;
				if(pn == 0){
					holder.coursename.setTextColor(context.getResources().getColor(R.color.color_green));
					holder.city.setBackgroundResource(R.drawable.tips1);
				}else if(pn == 1){
					holder.coursename.setTextColor(context.getResources().getColor(R.color.color_blue));
					holder.city.setBackgroundResource(R.drawable.tips2);
				}else{
					holder.coursename.setTextColor(context.getResources().getColor(R.color.color_org));
					holder.city.setBackgroundResource(R.drawable.tips3);
				}
				break;
		}
		// The row's tag already holds the Holder, so the position is stored on the title view for
		// onClick to read back.
		holder.coursename.setTag(position);
		convertView.setOnClickListener(this);
		return convertView;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public int getCount() {
		return (datas == null) ? 0 : datas.size();
	}

	public void setOnItemClickListener(OnCourseViewItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			// v is the row view from getView; its Holder's title tag holds the Integer position,
			// which the cast unboxes.
			Holder holder = (Holder) v.getTag();
			int pt = (int) holder.coursename.getTag();
			mOnItemClickListener.onItemClick(v, pt);
		}
	}

	/**
	 * Receives the clicked row view and its position in the list.
	 */
	public interface OnCourseViewItemClickListener {
		void onItemClick(View v, int position);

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
}
