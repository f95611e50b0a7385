package com.bravodex.bairuischool.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.adapter.ScoreAdapter;
import com.bravodex.bairuischool.dialog.CustomDialog;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.bairuischool.util.Utils;
import com.bravodex.bairuischool.views.RatingBar;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.Comment;
import com.bravodex.model.CommentTotal;
import com.bravodex.model.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//学生评分
public class StudentScoreActivity extends SlideBackActivity implements
		View.OnClickListener {
	private RelativeLayout backBtn;

	private List<Comment> scoreList;
	private ScoreAdapter scoreAdapter;

	private ProgressBar mRating1, mRating2, mRating3, mRating4, mRating5;
	private TextView mNumber;
	private RatingBar mRating;

	private PullToRefreshListView scoreRecyclerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_score);
		setTitle(R.string.student_score);
		initViews();
	}

	/**
	 * Finds the views, starts both requests, and wires the list with pull-to-refresh in both
	 * directions.
	 */
	private void initViews() {
		backBtn = (RelativeLayout) findViewById(R.id.head_back);
		backBtn.setOnClickListener(this);
		scoreRecyclerView = (PullToRefreshListView) this
				.findViewById(R.id.score_recycler);
		mNumber = (TextView) this.findViewById(R.id.rating_number);
		mRating5 = (ProgressBar) this.findViewById(R.id.student_score_rating5);
		mRating4 = (ProgressBar) this.findViewById(R.id.student_score_rating4);
		mRating3 = (ProgressBar) this.findViewById(R.id.student_score_rating3);
		mRating2 = (ProgressBar) this.findViewById(R.id.student_score_rating2);
		mRating1 = (ProgressBar) this.findViewById(R.id.student_score_rating1);
		mRating = (RatingBar) this.findViewById(R.id.ratingbarId);
		toLoadCommentsTotal();

		scoreList = new ArrayList<Comment>();
		scoreAdapter = new ScoreAdapter(context, scoreList);
		// The statistics and comment requests both start before the adapter is attached. Each one
		// shows and closes the shared progress dialog on its own.
		toLoadComments();
		scoreRecyclerView.setAdapter(scoreAdapter);
		initPullToRefresh(scoreRecyclerView);
		scoreAdapter
				.setOnItemClickListener(new ScoreAdapter.OnScoreViewItemClickListener() {
					public void onItemClick(View			mView) {
					}
				});
	}

	/**
	 * 延迟一秒结束刷新
	 */
	private void requiredData() {
		// Pull-to-refresh here only ends the refresh animation after one second. No new data is
		// fetched on either pull direction.
		scoreRecyclerView.postDelayed(new Runnable() {

			@Override
			public void run() {
				scoreRecyclerView.onRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase ptrb) {
		requiredData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase ptrb) {
		requiredData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取课程评论统计
	 */
	private void toLoadCommentsTotal() {
		Utils.showProgressDialog(this);
		UserInfo userInfo = KApplication.getInstance().getUserInfo();
		Map<String, String> params = new HashMap<String, String>();
		String course_id = getIntent().getStringExtra("course_id");

		params.put("course_id", course_id);
		params.put("token", userInfo.getToken());
		params.put("user_id", userInfo.getId());
		Type type = new TypeToken<ApiResponse<CommentTotal>>() {
		}.getType();
		appAction.callPostService("/get_course_comment_count", params,
				CommentTotal.class, type,
				new ActionCallbackListener<CommentTotal>() {

					@Override
					public void onSuccess(final CommentTotal data) {

						if (data != null) {
							mNumber.setText(data.getComment_person_num()
									+ "份评分");
							if (data.getComment_person_num() > 0) {
								// Each bar shows its star level's share of raters as a whole
								// percentage, using integer division; with 3 five-star of 8
								// raters, 3*100/8 = 37. This branch runs only when the rater count
								// is positive, so there is never a division by zero.
								mRating5.setProgress(data.getAvg_5() * 100
										/ data.getComment_person_num());
								mRating4.setProgress(data.getAvg_4() * 100
										/ data.getComment_person_num());
								mRating3.setProgress(data.getAvg_3() * 100
										/ data.getComment_person_num());
								mRating2.setProgress(data.getAvg_2() * 100
										/ data.getComment_person_num());
								mRating1.setProgress(data.getAvg_1() * 100
										/ data.getComment_person_num());
							}
							// When the average mark is null the star widget keeps its previous
							// value. A non-numeric string would throw NumberFormatException here.
							if (data.getAvg_mark() != null) {
								mRating.setStar(Float.parseFloat(data.getAvg_mark()));
							}
						} else {
							Toast.makeText(StudentScoreActivity.this, "没有数据",
									Toast.LENGTH_SHORT).show();
						}
						Utils.closeDialog();
					}

					@Override
					public void onFailure(String errorEvent, String message) {
						DialogSend(message);
						Utils.closeDialog();
					}
				});
	}

	/**
	 * 获取课程评论
	 */
	private void toLoadComments() {
		Utils.showProgressDialog(this);
		UserInfo userInfo = KApplication.getInstance().getUserInfo();
		Map<String, String> params = new HashMap<String, String>();
		String course_id = getIntent().getStringExtra("course_id");

		params.put("login_id", userInfo.getId());
		params.put("course_id", course_id);
		params.put("token", userInfo.getToken());
		params.put("current_size", current_size + "");
		Type type = new TypeToken<ApiResponse<Comment>>() {
		}.getType();
		appAction.callPostService("/get_course_comment", params, Comment.class,
				type, new ActionCallbackListener<List<Comment>>() {

					@Override
					public void onSuccess(List<Comment> data) {

						scoreList.addAll(data);
						scoreAdapter.notifyDataSetChanged();
						scoreRecyclerView.onRefreshComplete();
						// The list only grows, so this adds the full running total, not the size
						// of this page. After pages of 10 and 10, current_size goes 0, 10, 30.
						current_size += scoreList.size();
						Utils.closeDialog();
					}

					@Override
					public void onFailure(String errorEvent, String message) {
						// Error code "2000" opens the login screen instead of the message dialog.
						// Either way the progress dialog is closed and the refresh completed.
						if (errorEvent.equals("2000")) {
							Intent i = new Intent(context, LoginActivity.class);
							startActivity(i);
						} else {
							DialogSend(message);
						}
						scoreRecyclerView.onRefreshComplete();
						Utils.closeDialog();
					}
				});
	}

	/**
	 * 加载错误的提示
	 * 
	 * @param title
	 */
	private void DialogSend(String title) {
		final CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(title);
		builder.setPositiveButton(getResources().getString(R.string.confirm),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}
}
