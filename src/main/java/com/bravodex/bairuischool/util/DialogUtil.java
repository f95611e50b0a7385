package com.bravodex.bairuischool.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bravodex.bairuischool.R;

/**
 * 通用的提示框
 */
public class DialogUtil {

    /**
     * 居中的单按钮提示框：标题、说明和一个“确认”按钮，点按钮关闭
     */
    public static void creatSingleDialog(Activity activity, String title, String message) {
        final Dialog dialog = new Dialog(activity, R.style.MyDialog1);
        dialog.setContentView(R.layout.dialog_util_single);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        TextView titleView = (TextView) dialog.findViewById(R.id.util_single_title);
        TextView messageView = (TextView) dialog.findViewById(R.id.util_single_message);
        TextView okView = (TextView) dialog.findViewById(R.id.util_single_ok);
        titleView.setText(title);
        messageView.setText(message);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
