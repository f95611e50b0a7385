/*
 * Shows Course rows in the row_course layout, with the js_rel block shown and the rq_rel block
 * hidden. getView reuses rows through a Holder kept in the row's tag. It fills the title, city
 * name, teacher, address and date range, putting 没有数据 ("no data") in place of missing values. It
 * then picks a title colour and a badge background from the city-name text. The position is stored
 * on the title view's tag so that onClick can pass the view and the position to the registered
 * listener.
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
import com.bravodex.model.Course;

import java.util.List;

public class CourseAdapter extends BaseAdapter implements
		View.OnClickListener  {

	private Context context;// 运行上下文
	private List<Course> datas = null;
	private OnCourseViewItemClickListener mOnItemClickListener = null;

	public CourseAdapter(Context context, List<Course> datas) {
		this.datas = datas;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Course courseData = datas.get(position);
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.row_course, null);
			holder.coursename =(TextView) convertView
					.findViewById(R.id.course_name);
			holder.city =(TextView) convertView
					.findViewById(R.id.course_city);
			holder.rq =convertView
					.findViewById(R.id.rq_rel);
			holder.js =(RelativeLayout) convertView
					.findViewById(R.id.js_rel);
			holder.rqText =(TextView) convertView
					.findViewById(R.id.course_rq);
			holder.teacherText =(TextView) convertView
					.findViewById(R.id.course_teacher);
			holder.mAdress = convertView
					.findViewById(R.id.course_adress);
			holder.mTime = (TextView) convertView
					.findViewById(R.id.course_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.coursename.setText(courseData.getTitle());
		holder.city.setText(courseData.getCity_name());
		// Each missing field gets the placeholder text written out, so a recycled row never keeps
		// the previous course's teacher, address or time.
		if(courseData.getTeacher()!=null){
			holder.teacherText.setText(courseData.getTeacher());
		}else{
			holder.teacherText.setText("没有数据");
		}
		if(courseData.getAddress()!=null){
			holder.mAdress.setText(courseData.getAddress());
		}else{
			holder.mAdress.setText("没有数据");
		}
		// When from_time is present, from_date and to_date must not be null, since replace runs on
		// both; their dashes become dots and the two are joined with " - ".
		if(courseData.getFrom_time()!=null){
			String fromdate=courseData.getFrom_date().replace("-",".");
			String todate=courseData.getTo_date().replace("-",".");
			holder.mTime.setText(fromdate+" - "+todate);
		}else{
			holder.mTime.setText("没有数据");
		}

		// This adapter always shows the js_rel block and hides rq_rel; DialogAdapter shows the
		// same layout the other way round.
		holder.rq.setVisibility(View.GONE);
		holder.js.setVisibility(View.VISIBLE);
		String cityTitle = courseData.getCity_name();
		// The city name is matched against status labels: 待上课 (awaiting class) blue, 上课中 (in
		// class) green, 课程结束 (ended) and 报名失败 (enrolment failed) the fail colour, 已报名 (enrolled)
		// orange. It must not be null, since a switch on a null string throws.
		switch (cityTitle){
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
				// Any other text rotates through three styles by position: rows 0, 3 and 6 get
				// green with tips1, rows 1, 4 and 7 blue with tips2, and rows 2, 5 and 8 orange
				// with tips3.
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
		// The row's tag already holds the Holder, so the position is kept on the title view for
		// onClick to read.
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
			Holder holder = (Holder) v.getTag();
			// The tag set in getView is an Integer, which the cast unboxes into the position
			// handed to the listener.
			int pt = (int) holder.coursename.getTag();
			mOnItemClickListener.onItemClick(v, pt);
		}
	}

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
		TextView mAdress;
		TextView mTime;
	}
}
