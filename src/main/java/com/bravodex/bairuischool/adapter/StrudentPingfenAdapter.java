/*
 * Renders one row per Pingfen entry: a header with the name, two counts in parentheses and the
 * average score with one decimal, above a nested ListView of that entry's comments. Each bind
 * copies the entry's comment array into a new list and builds a new ScoreNewAdapter over it. It
 * then calls ListViewUtil.setListViewHeightBasedOnChildren on the nested list. Clicking a nested
 * comment starts KechengSeeCommentActivity with that comment's id and user name as extras.
 */
package com.bravodex.bairuischool.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.activity.gonggong.KechengSeeCommentActivity;
import com.bravodex.bairuischool.util.ListViewUtil;
import com.bravodex.model.Comment;
import com.bravodex.model.Pingfen;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StrudentPingfenAdapter extends BaseAdapter {
	private List<Pingfen> datas = null;
	private Context context;

	public StrudentPingfenAdapter(Context context, List<Pingfen> datas) {
		this.datas = datas;
		this.context = context;
	}

	/**
	 * position stays non-final because no listener captures it; the inner listener captures
	 * commentList instead.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final Pingfen pingfen = datas.get(position);

		final Holder holder;

		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_student_score, null);
			holder.teacher_name_tv = (TextView) convertView
					.findViewById(R.id.teacher_name_tv);
			holder.score_tv = (TextView) convertView
					.findViewById(R.id.score_tv);
			holder.wei_num_tv = (TextView) convertView
					.findViewById(R.id.wei_num_tv);
			holder.yi_num_tv = (TextView) convertView
					.findViewById(R.id.yi_num_tv);
			holder.parent = (ImageView) convertView.findViewById(R.id.parent);
			holder.listview = (ListView) convertView
					.findViewById(R.id.listview);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.teacher_name_tv.setText(pingfen.name + "的评价总分:");
		holder.yi_num_tv.setText("(" + pingfen.count + ")");
		holder.wei_num_tv.setText("(" + pingfen.unComent + ")");
		// The pattern always prints one fraction digit and at least one integer digit: an avg of 4
		// gives "4.0" and 12.34 gives "12.3".
		DecimalFormat df = new DecimalFormat("######0.0");
		holder.score_tv.setText(df.format(pingfen.avg) + "分");
		// The copy is a final local so that the click listener below can capture it and resolve pt
		// against this bind's comments.
		final List<Comment> commentList = new ArrayList<Comment>();
		commentList.addAll(Arrays.asList(pingfen.list));
		// The placeholder image is only shown when the list is empty; a recycled row whose new data
		// has comments drops the image the previous bind left.
		if (commentList.size() == 0) {
			holder.parent.setImageResource(R.drawable.pingfen_nodata_bg);
		} else {
			holder.parent.setImageDrawable(null);
		}
		// A new inner adapter on each bind, so a recycled row never shows the previous entry's
		// comments.
		ScoreNewAdapter scoreAdapter = new ScoreNewAdapter(context, commentList);
		holder.listview.setAdapter(scoreAdapter);
		// Runs after setAdapter, which attaches the items this call is passed.
		ListViewUtil.setListViewHeightBasedOnChildren(holder.listview);
		scoreAdapter
				.setOnItemClickListener(new ScoreNewAdapter.OnScoreViewItemClickListener() {

					@Override
					public void onItemClick(Context context, int pt) {
						Intent intent = new Intent(context,
								KechengSeeCommentActivity.class);
						intent.putExtra("commentId", commentList.get(pt)
								.getId());
						intent.putExtra("name", commentList.get(pt)
								.getUser_name());
						// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the context is
						// not an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
		holder.teacher_name_tv.setTag(position);
		return convertView;
	}

	public class Holder {
		TextView teacher_name_tv;
		TextView score_tv;
		TextView wei_num_tv;
		TextView yi_num_tv;
		ImageView parent;
		ListView listview;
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
}
