/*
 * Builds a themed confirmation dialog from a layout resource. The caller sets only the confirm
 * button's text and listener. The cancel button's behaviour is fixed in create().
 */
package com.bravodex.bairuischool.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;

import com.bravodex.bairuischool.R;

/**
 * 删除确认框：问是否删除这张图片，确认按钮由调用方给，另有一个只关闭对话框的“取消”按钮。
 */
public class CustomDeleteDialog extends Dialog {

    public CustomDeleteDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Holds the confirm button settings until create(). Each create() call builds a new dialog
     * from the same stored values.
     */
    public static class Builder {
        private Context context;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;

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

        public CustomDeleteDialog create() {
            // MyDialog1 is the theme shared by every centred dialog here. The content view must be
            // set before any findViewById call, or those lookups find nothing.
            final CustomDeleteDialog dialog = new CustomDeleteDialog(context, R.style.MyDialog1);
            dialog.setContentView(R.layout.dialog_custom_delete);
            // Uses the shared CustomDialog helper, so clicking the button runs the listener if one
            // was given and then dismisses the dialog.
            CustomDialog.bindButton(dialog, R.id.delete_dialog_positive, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            // The cancel button calls cancel(), not dismiss(). It therefore also fires any
            // OnCancelListener, and no caller listener is involved.
            dialog.findViewById(R.id.delete_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            return dialog;
        }
    }
}
