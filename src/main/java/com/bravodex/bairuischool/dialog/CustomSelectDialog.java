/*
 * Builds a full-width sheet pinned to the bottom of the screen with two caller-configured buttons.
 * Both buttons close the sheet after their optional listener runs, through
 * CustomDialog.bindButton. The window gravity and width are adjusted after the content view is
 * set.
 */
package com.bravodex.bairuischool.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.bravodex.bairuischool.R;

/**
 * 底部弹出的选择框：问是否退出登录，一个确认按钮（文字由调用方给）和一个取消按钮。
 */
public class CustomSelectDialog extends Dialog {

    public CustomSelectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private String negativeButtonText;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /** 点按钮时以 (对话框, BUTTON_POSITIVE) 调用 listener，随后关闭对话框 */
        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /** 点按钮时以 (对话框, BUTTON_NEGATIVE) 调用 listener，随后关闭对话框 */
        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomSelectDialog create() {
            // Uses ActionSheetDialogStyle instead of the MyDialog1 theme that the other dialogs
            // here use.
            final CustomSelectDialog dialog = new CustomSelectDialog(context, R.style.ActionSheetDialogStyle);
            dialog.setContentView(R.layout.dialog_custom_select);
            CustomDialog.bindButton(dialog, R.id.select_dialog_positive, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            CustomDialog.bindButton(dialog, R.id.select_dialog_negative, negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            // getWindow() is non-null for a Dialog built with a context, so its attributes can be
            // changed here before show().
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            // The width is forced to MATCH_PARENT so the sheet spans the screen. setAttributes
            // must be called for the changed parameters to take effect.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            return dialog;
        }
    }
}
