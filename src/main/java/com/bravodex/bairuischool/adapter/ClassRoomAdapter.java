/*
 * Renders classroom rows from a list of ClassRoom objects using the new_row_kecheng layout.
 * getView reuses rows through a Holder stored as the row's tag. It loads the picture from
 * Constant.HOST plus the item's image path with Picasso, draws a five-star rating from the star
 * string, and fills the title, start date, category and address. Each row's position is stored as
 * the tag of its ll_item layout, and the adapter's own onClick reads it back to call the
 * registered listener with the view and the position.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravodex.bairuischool.Constant;
import com.bravodex.bairuischool.R;
import com.bravodex.model.ClassRoom;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ClassRoomAdapter extends BaseAdapter implements
		View.OnClickListener  {

	private Context context;// 运行上下文
	private List<ClassRoom> datas = null;
	private OnCourseViewItemClickListener mOnItemClickListener = null;

	/**
	 * The list is kept as given; a null list is allowed because getCount then reports zero rows.
	 */
	public ClassRoomAdapter(Context context, List<ClassRoom> datas) {
		this.datas = datas;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ClassRoom courseData = datas.get(position);
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.new_row_kecheng, null);
			holder.ivPic =convertView
					.findViewById(R.id.iv_kecheng);
			holder.iv1 =(ImageView) convertView
					.findViewById(R.id.iv_1);
			holder.iv2 =convertView
					.findViewById(R.id.iv_2);
			holder.iv3 =(ImageView) convertView
					.findViewById(R.id.iv_3);
			holder.iv4 =(ImageView) convertView
					.findViewById(R.id.iv_4);
			holder.iv5 =(ImageView) convertView
					.findViewById(R.id.iv_5);
			holder.loaction =(TextView) convertView
					.findViewById(R.id.tv_location);
			holder.title =(TextView) convertView
					.findViewById(R.id.tv_title);
			holder.status = (TextView) convertView
					.findViewById(R.id.tv_type);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.item = (LinearLayout) convertView
					.findViewById(R.id.ll_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Picasso drops any load still pending for this ImageView, so a recycled row does not
		// later receive the former row's picture; the logo shows while loading and after an error.
		Picasso.get().load(Constant.HOST + courseData.getImg_url())
				.placeholder(R.drawable.logo).error(R.drawable.logo)
				.into(holder.ivPic);
		//设置星级
		// Empty stars first, so a rating that is empty or not listed shows none, not the former row's.
		holder.iv1.setImageResource(R.drawable.xing1);
		holder.iv2.setImageResource(R.drawable.xing1);
		holder.iv3.setImageResource(R.drawable.xing1);
		holder.iv4.setImageResource(R.drawable.xing1);
		holder.iv5.setImageResource(R.drawable.xing1);
		// Only exact strings match, from "0.5" to "5.0" in half steps, with xing2 drawn for a
		// whole star and xing3 for a half; "3" or "3.50" match nothing and leave all five empty.
		// Example: "3.5" gives iv1 to iv3 whole, iv4 half and iv5 empty.
		if(!TextUtils.isEmpty(courseData.getStar())){
			if(courseData.getStar().equals("0.5")){
				holder.iv1.setImageResource(R.drawable.xing3);
				holder.iv2.setImageResource(R.drawable.xing1);
				holder.iv3.setImageResource(R.drawable.xing1);
				holder.iv4.setImageResource(R.drawable.xing1);
				holder.iv5.setImageResource(R.drawable.xing1);
			}else if(courseData.getStar().equals("1.0")){
				holder.iv1.setImageResource(R.drawable.xing2);
				holder.iv2.setImageResource(R.drawable.xing1);
				holder.iv3.setImageResource(R.drawable.xing1);
				holder.iv4.setImageResource(R.drawable.xing1);
				holder.iv5.setImageResource(R.drawable.xing1);
			}else if(courseData.getStar().equals("1.5")){
				holder.iv1.setImageResource(R.drawable.xing2);
				holder.iv2.setImageResource(R.drawable.xing3);
				holder.iv3.setImageResource(R.drawable.xing1);
				holder.iv4.setImageResource(R.drawable.xing1);
				holder.iv5.setImageResource(R.drawable.xing1);
			}else if(courseData.getStar().equals("2.0")){
				holder.iv1.setImageResource(R.drawable.xing2);
				holder.iv2.setImageResource(R.drawable.xing2);
				holder.iv3.setImageResource(R.drawable.xing1);
				holder.iv4.setImageResource(R.drawable.xing1);
				holder.iv5.setImageResource(R.drawable.xing1);
			}else if(courseData.getStar().equals("2.5")){
				holder.iv1.setImageResource(R.drawable.xing2);
				holder.iv2.setImageResource(R.drawable.xing2);
				holder.iv3.setImageResource(R.drawable.xing3);
				holder.iv4.setImageResource(R.drawable.xing1);
				holder.iv5.setImageResource(R.drawable.xing1);
			}else if(courseData.getStar().equals("3.0")){
				holder.iv1.setImageResource(R.drawable.xing2);
				holder.iv2.setImageResource(R.drawable.xing2);
				holder.iv3.setImageResource(R.drawable.xing2);
				holder.iv4.setImageResource(R.drawable.xing1);
				holder.iv5.setImageResource(R.drawable.xing1);
			}else if(courseData.getStar().equals("3.5")){
				holder.iv1.setImageResource(R.drawable.xing2);
				holder.iv2.setImageResource(R.drawable.xing2);
				holder.iv3.setImageResource(R.drawable.xing2);
				holder.iv4.setImageResource(R.drawable.xing3);
				holder.iv5.setImageResource(R.drawable.xing1);
			}else if(courseData.getStar().equals("4.0")){
				holder.iv1.setImageResource(R.drawable.xing2);
				holder.iv2.setImageResource(R.drawable.xing2);
				holder.iv3.setImageResource(R.drawable.xing2);
				holder.iv4.setImageResource(R.drawable.xing2);
				holder.iv5.setImageResource(R.drawable.xing1);
			}else if(courseData.getStar().equals("4.5")){
				holder.iv1.setImageResource(R.drawable.xing2);
				holder.iv2.setImageResource(R.drawable.xing2);
				holder.iv3.setImageResource(R.drawable.xing2);
				holder.iv4.setImageResource(R.drawable.xing2);
				holder.iv5.setImageResource(R.drawable.xing3);
			}else if(courseData.getStar().equals("5.0")){
				holder.iv1.setImageResource(R.drawable.xing2);
				holder.iv2.setImageResource(R.drawable.xing2);
				holder.iv3.setImageResource(R.drawable.xing2);
				holder.iv4.setImageResource(R.drawable.xing2);
				holder.iv5.setImageResource(R.drawable.xing2);
			}
		}
		holder.title.setText(courseData.getTitle());
		// Dashes become dots and only the text before the first space is shown. getFrom_date must
		// not be null, because replace runs on it before the emptiness check.
		String fromdate=courseData.getFrom_date().replace("-",".");
		if(!TextUtils.isEmpty(fromdate)){
			String[] str = fromdate.split(" ");
			holder.time.setText("开课时间:  "+str[0]);
		}
		courseData.getTo_date().replace("-",".");

		String classtype="";
		String typeColor="#2aab93";
		String fontEnd="</font>";
		// Type 1 is labelled a series course (系列课程) and hides the address line; any other type
		// shows the address and uses yjmk_name as the category.
		if(courseData.getType()==1){
			holder.loaction.setVisibility(View.GONE);
			// Only the category value sits inside the font tag, so the "课程类别:" label keeps the
			// default colour and the value is drawn in #2aab93.
			classtype="课程类别:  "+"<font color='"+typeColor+"'>"+"系列课程"+fontEnd+"";
		}else{
			holder.loaction.setVisibility(View.VISIBLE);
			classtype="课程类别:  "+"<font color='"+typeColor+"'>"+courseData.getYjmk_name()+fontEnd+"";
		}
		// Html.fromHtml turns the font tag into coloured styled text instead of showing the markup
		// literally.
		holder.status.setText(Html
				.fromHtml(classtype));

		holder.loaction.setText("开课地点:  "+courseData.getAddress());
		// The row's own tag already holds the Holder, so the position is stored on the ll_item
		// view instead, and onClick reads it back from there.
		holder.item.setTag(position);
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
		// A null list counts as empty, so getView and getItem are never called on it.
		return (datas == null) ? 0 : datas.size();
	}

	public void setOnItemClickListener(OnCourseViewItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			// v is the row view set up in getView, so its tag is the Holder; the cast to int
			// unboxes the Integer position stored on the item layout.
			Holder holder = (Holder) v.getTag();
			int pt = (int) holder.item.getTag();
			mOnItemClickListener.onItemClick(v, pt);
		}
	}

	/**
	 * Receives the clicked row view together with its adapter position.
	 */
	public interface OnCourseViewItemClickListener {
		void onItemClick(View v, int position);

	}

	public class Holder {
		ImageView ivPic;
		ImageView iv1;
		ImageView iv2;
		ImageView iv3;
		ImageView iv4;
		ImageView iv5;
		LinearLayout item;
		TextView title;
		TextView time;
		TextView status;
		TextView loaction;
	}



}
