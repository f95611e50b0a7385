/*
 * Binds ClassRoom records to rows of the row_ketang_pic layout for an AdapterView, and reuses
 * recycled rows through a Holder kept as each row's tag. getView fills the title, the city_name
 * text, a dot-formatted date range, the teacher, the address and a cover picture. It then colours
 * the title and the city_name badge according to the city_name value. Row clicks come back through
 * the adapter's own onClick, which reads the position stored on the title view and passes it to
 * the listener given to setOnItemClickListener.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravodex.bairuischool.Constant;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.util.ImageLoader;
import com.bravodex.model.ClassRoom;

import java.util.List;

public class KetangPicAdapter extends BaseAdapter implements View.OnClickListener {
	private List<ClassRoom> datas = null;
    private OnCourseViewItemClickListener mOnItemClickListener = null;
	private Context context;
	
	public KetangPicAdapter(Context context, List<ClassRoom> datas){
		this.datas = datas;
		this.context = context;
	}

	@Override

	public View getView(int position, View convertView, ViewGroup parent) {

        ClassRoom courseData = datas.get(position);
        Holder holder = null;

		// Child views are looked up only for a freshly inflated row. A recycled row already
		// carries its Holder as its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.row_ketang_pic, null);
            holder.coursename = (TextView) convertView.findViewById(R.id.course_name);
            holder.city = (TextView) convertView.findViewById(R.id.course_city);
            holder.mTime = (TextView) convertView.findViewById(R.id.course_time);
            holder.mAdress = (TextView) convertView.findViewById(R.id.course_adress);
            holder.rq = (RelativeLayout) convertView.findViewById(R.id.rq_rel);
            holder.js = (RelativeLayout) convertView.findViewById(R.id.js_rel);
            holder.rqText = (TextView) convertView.findViewById(R.id.course_rq);
            holder.teacherText = (TextView) convertView.findViewById(R.id.course_teacher);
            holder.mTimeName = (TextView) convertView.findViewById(R.id.sj);
            holder.pic_iv = (ImageView) convertView.findViewById(R.id.pic_iv);

			// Both the reuse branch and onClick cast this tag back to Holder, so it must be set
			// before the row is returned.
			convertView.setTag(holder);
		} else {

            holder = (Holder) convertView.getTag();
		}
        
        holder.mTimeName.setText(R.string.date);
        
        holder.coursename.setText(courseData.getTitle());
        holder.city.setText(courseData.getCity_name());
        String fromdate=courseData.getFrom_date().replace("-", ".");
        String todate=courseData.getTo_date().replace("-", ".");
        // Both dates have dashes turned into dots and are joined with " - ". Any time part after a
        // space stays in the text.
        holder.mTime.setText(fromdate+" - "+todate);
        
        // A null or empty teacher shows the placeholder text 无数据, which means "no data", instead
        // of leaving a recycled row's old name.
        if(courseData.getTeacher()!=null&&!courseData.getTeacher().equals("")){
        	holder.teacherText.setText(courseData.getTeacher());
        }else{
        	holder.teacherText.setText("无数据");
        }
        
        if(holder.mAdress!=null){
        	holder.mAdress.setText(courseData.getAddress());
        }else{
        	holder.mAdress.setText("无数据");
        }
       
        
        // A non-empty cover path is prefixed with Constant.HOST and passed to ImageLoader.
        // Otherwise the bundled bjj drawable is set, which also replaces a recycled row's previous
        // picture.
        if(courseData.getCover_img_url()!=null&&!courseData.getCover_img_url().equals("")){
        	ImageLoader.displayImage(Constant.HOST + courseData.getCover_img_url(), holder.pic_iv);
        
        }else{
        	holder.pic_iv.setImageResource(R.drawable.bjj);
        }
        

        // Whatever the item, the rq block is hidden and the js block is shown on every bind.
        holder.rq.setVisibility(View.GONE);
        holder.js.setVisibility(View.VISIBLE);
        // city_name is matched against status labels: waiting to start, in class, course ended,
        // enrollment failed and enrolled. Each one sets the title colour and the badge background,
        // and the ended and failed states share the same style.
        if(courseData.getCity_name() != null){
           switch (courseData.getCity_name()){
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
                   // Any other value picks one of three styles by position. Remainder 0 gives
                   // green, 1 gives blue and 2 gives orange, so position 4 gives 4 % 3 = 1 and the
                   // blue tips2 badge.
                   int pn = position % 3;
                   if (pn == 0) {
                       holder.coursename.setTextColor(context.getResources().getColor(R.color.color_green));
                       holder.city.setBackgroundResource(R.drawable.tips1);//绿
                   } else if (pn == 1) {
                       holder.coursename.setTextColor(context.getResources().getColor(R.color.color_blue));
                       holder.city.setBackgroundResource(R.drawable.tips2);//蓝
                   } else {
                       holder.coursename.setTextColor(context.getResources().getColor(R.color.color_org));
                       holder.city.setBackgroundResource(R.drawable.tips3);//橘
                   }
           }

        }


		// The position is stored again on every bind, so a reused row reports the position it
		// shows now when onClick reads it.
		holder.coursename.setTag(position);
		convertView.setOnClickListener(this);
		
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow positions rather than items.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never called against it.
		return datas == null ? 0 : datas.size();
	}

	public void setOnItemClickListener(OnCourseViewItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public interface OnCourseViewItemClickListener {
		public void onItemClick(View view, int index);
	}

	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
            // v is the row view registered in getView, and its tag is the Holder. The title view
            // carries the row's position as an Integer, which the cast unboxes.
            Holder holdertag = (Holder) v.getTag();
			int index = (int)holdertag.coursename.getTag();
            mOnItemClickListener.onItemClick(v,index);
        }
	}
	

	
	/**
	 * Caches the row's child views so findViewById runs only on first inflation. mTimeName is the
	 * date label, and rq and js are the two blocks whose visibility getView sets.
	 */
	public class Holder{
		TextView coursename;
		TextView city;
		TextView mTime;
		TextView mTimeName;
		TextView rqText;
		TextView teacherText;
		TextView mAdress;
		RelativeLayout rq;
		RelativeLayout js;
		ImageView pic_iv;
		
	}
}
