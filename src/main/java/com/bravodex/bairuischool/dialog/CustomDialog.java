/*
 * Builds a centred message dialog with one button. It also provides bindButton, the helper every
 * dialog builder in this package uses to wire its buttons. Builder stores the text and listener,
 * and create() inflates the layout and fills in the views.
 */
package com.bravodex.bairuischool.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravodex.bairuischool.R;

/**
 * 居中的提示框：一段文字和一个按钮，只经 Builder 创建。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Unset fields stay null, so create() then shows a null message and null button text.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 点按钮时以 (对话框, BUTTON_POSITIVE) 调用 listener，随后关闭对话框。
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            // The layout must be set first, because the following findViewById calls resolve
            // against it.
            final CustomDialog dialog = new CustomDialog(context, R.style.MyDialog1);
            dialog.setContentView(R.layout.dialog_custom);
            ((TextView) dialog.findViewById(R.id.custom_dialog_message)).setText(message);
            // The message TextView has just been filled. This line sets the single positive
            // button, which always closes the dialog after its listener runs.
            CustomDialog.bindButton(dialog, R.id.custom_dialog_positive, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            return dialog;
        }
    }

    /**
     * 设置按钮文字；点按钮时以 (对话框, which) 调用 listener，随后关闭对话框。各个对话框共用。
     */
    static void bindButton(final Dialog dialog, int id, String text,
                           final DialogInterface.OnClickListener listener, final int which) {
        // The id must refer to a Button in the dialog's current layout. Otherwise the cast or
        // setText fails at runtime.
        Button button = (Button) dialog.findViewById(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional. With null, the click only closes the dialog.
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                // The dismiss call comes after the listener, so the listener still sees an open
                // dialog. It also closes the dialog after a listener that does nothing.
                dialog.dismiss();
            }
        });
    }
}
