/*
 * Builds a two-button refund confirmation. The student count given to the Builder constructor is
 * placed into a fixed Chinese sentence. Both buttons go through CustomDialog.bindButton, so each
 * one runs its optional listener and then closes the dialog.
 */
package com.bravodex.bairuischool.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.bravodex.bairuischool.R;

/**
 * 退款申请确认框：显示申请退款的学员人数，两个按钮。
 */
public class CustomRefundDialog extends Dialog {

    public CustomRefundDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        /**
         * Inserted into the message as-is, so the caller formats the number. A null count shows as
         * the text "null".
         */
        private String count;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private String negativeButtonText;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context, String count) {
            this.context = context;
            this.count = count;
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

        public CustomRefundDialog create() {
            final CustomRefundDialog dialog = new CustomRefundDialog(context, R.style.MyDialog1);
            // The layout must be set before the message view is looked up and filled.
            dialog.setContentView(R.layout.dialog_custom_refund);
            ((TextView) dialog.findViewById(R.id.refund_dialog_message))
                    .setText("确定为" + count + "名学员申请退款吗？");
            // The positive and negative buttons are bound the same way. They differ only in view
            // id, stored text and listener, and the which value they report.
            CustomDialog.bindButton(dialog, R.id.refund_dialog_positive, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            CustomDialog.bindButton(dialog, R.id.refund_dialog_negative, negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }
    }
}
