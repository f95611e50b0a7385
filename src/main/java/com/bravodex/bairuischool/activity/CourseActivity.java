/*
 * Shows one course for a student, using only values passed in the starting intent; the cover image
 * is the only thing fetched. onCreate sets the layout before initViews, which needs the views to
 * exist. timeText turns the remaining milliseconds into the countdown text.
 */
package com.bravodex.bairuischool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravodex.bairuischool.Constant;
import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.swipebacklayout.lib.app.SlideBackActivity;
import com.bravodex.bairuischool.util.ImageLoader;

/**
 * 学员的课程页：显示课程标题、状态、封面图和距课程结束的时间。
 * 由 StudentHomeFragment 打开，extras：title、status、image（封面图相对路径）、
 * time（距课程结束的毫秒数，long）、disapper（报名已全部确认时为 true）。
 */
public class CourseActivity extends SlideBackActivity implements View.OnClickListener {

    private RelativeLayout backBtn;
    private ImageView courseImg;
    private TextView mTitle, mStatus, mTime, mConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        setTitle("我的课程");
        initViews();
    }

    private void initViews() {
        backBtn = (RelativeLayout) findViewById(R.id.head_back);
        backBtn.setOnClickListener(this);
        courseImg = (ImageView) findViewById(R.id.course_image);
        mTitle = (TextView) findViewById(R.id.course_title);
        mStatus = (TextView) findViewById(R.id.course_status);
        mTime = (TextView) findViewById(R.id.course_time);
        mConfirm = (TextView) findViewById(R.id.course_confirm);

        mTitle.setText(getIntent().getStringExtra("title"));
        mStatus.setText(getIntent().getStringExtra("status"));
        // A missing time extra defaults to 0, which timeText shows as the course having ended.
        mTime.setText(timeText(getIntent().getLongExtra("time", 0L)));

        // 封面图是服务器上的相对路径，拼在服务器地址后加载；没有时显示默认图
        String image = getIntent().getStringExtra("image");
        // The image URL is Constant.HOST followed by the path exactly as given; no separator is
        // added between them.
        if (image != null && !image.equals("")) {
            ImageLoader.displayImage(Constant.HOST + image, courseImg);
        } else {
            courseImg.setImageResource(R.drawable.banner_pic);
        }

        // 报名已全部确认时，不再显示"报名待确认"
        if (getIntent().getBooleanExtra("disapper", false)) {
            mConfirm.setVisibility(View.GONE);
        } else {
            // This branch also runs when the extra is missing, since the default is false.
            mConfirm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 距课程结束的毫秒数转成文字，例如 90000000 为"距课程结束还有1天1小时0分钟"；不大于 0 时为"课程已结束"。
     */
    private String timeText(long millis) {
        if (millis <= 0) {
            return "课程已结束";
        }
        // Only whole minutes count. For example, 5,400,000 ms is 90 minutes, which gives 0 days, 1
        // hour and 30 minutes. Any positive value under a minute shows 0小时0分钟.
        long minutes = millis / (60 * 1000);
        long days = minutes / (24 * 60);
        long hours = (minutes % (24 * 60)) / 60;
        long mins = minutes % 60;
        if (days > 0) {
            return "距课程结束还有" + days + "天" + hours + "小时" + mins + "分钟";
        }
        return "距课程结束还有" + hours + "小时" + mins + "分钟";
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
        }
    }
}
