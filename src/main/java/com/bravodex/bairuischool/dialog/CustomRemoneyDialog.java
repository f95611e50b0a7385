/*
 * Builds a two-button refund-approval confirmation. The message comes from the layout, and the
 * builder supplies only the button texts and listeners. Both buttons close the dialog after their
 * optional listener runs, through CustomDialog.bindButton.
 */
package com.bravodex.bairuischool.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.bravodex.bairuischool.R;

/**
 * 同意退款的确认框：问是否同意所选学员的退款申请，两个按钮。
 */
public class CustomRemoneyDialog extends Dialog {

    public CustomRemoneyDialog(@NonNull Context context, int themeResId) {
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

        public CustomRemoneyDialog create() {
            final CustomRemoneyDialog dialog = new CustomRemoneyDialog(context, R.style.MyDialog1);
            dialog.setContentView(R.layout.dialog_custom_remoney);
            // The positive and negative buttons report BUTTON_POSITIVE and BUTTON_NEGATIVE
            // respectively. Unset text stays null.
            CustomDialog.bindButton(dialog, R.id.remoney_dialog_positive, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            CustomDialog.bindButton(dialog, R.id.remoney_dialog_negative, negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }
    }
}
