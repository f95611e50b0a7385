package com.bravodex.bairuischool.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.bravodex.bairuischool.R;

/**
 * 选择日期和时间的对话框。构造时传入的 context 须实现 TimePickerDialogInterface：
 * 点“确定”后可用 getYear()/getMonth()/getDay()/getHour()/getMinute() 取选中的值（月份从 1 开始）。
 */
public class TimePickerDialog {
    private Context mContext;
    private TimePickerDialogInterface timePickerDialogInterface;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private int mYear, mMonth, mDay, mHour, mMinute;

    public TimePickerDialog(Context context) {
        mContext = context;
        timePickerDialogInterface = (TimePickerDialogInterface) context;
    }

    /** 显示日期和时间选择框 */
    public void showDateAndTimePickerDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_time_picker, null);
        mDatePicker = (DatePicker) view.findViewById(R.id.time_picker_date);
        mTimePicker = (TimePicker) view.findViewById(R.id.time_picker_time);
        mTimePicker.setIs24HourView(true);

        new AlertDialog.Builder(mContext)
                .setTitle("选择时间")
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getDatePickerValue();
                        getTimePickerValue();
                        timePickerDialogInterface.positiveListener();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        timePickerDialogInterface.negativeListener();
                    }
                })
                .create()
                .show();
    }

    private void getDatePickerValue() {
        mYear = mDatePicker.getYear();
        mMonth = mDatePicker.getMonth() + 1;
        mDay = mDatePicker.getDayOfMonth();
    }

    @SuppressWarnings("deprecation")
    private void getTimePickerValue() {
        mHour = mTimePicker.getCurrentHour();
        mMinute = mTimePicker.getCurrentMinute();
    }

    public int getYear() {
        return mYear;
    }

    /** 1-12 */
    public int getMonth() {
        return mMonth;
    }

    public int getDay() {
        return mDay;
    }

    public int getHour() {
        return mHour;
    }

    public int getMinute() {
        return mMinute;
    }

    /** 对话框按钮的回调，由打开对话框的界面实现 */
    public interface TimePickerDialogInterface {
        void positiveListener();

        void negativeListener();
    }
}
