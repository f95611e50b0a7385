/*
 * Builds the payment-success dialog from its layout. Its one button is wired through
 * CustomDialog.bindButton, which runs the optional listener and then closes the dialog.
 */
package com.bravodex.bairuischool.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.bravodex.bairuischool.R;

/**
 * 支付成功的提示框：已从学习卡扣款、报名完成，一个按钮。
 */
public class CustomPayOkDialog extends Dialog {

    public CustomPayOkDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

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

        /**
         * Each call builds a new dialog from the stored button text and listener, using the shared
         * MyDialog1 theme.
         */
        public CustomPayOkDialog create() {
            final CustomPayOkDialog dialog = new CustomPayOkDialog(context, R.style.MyDialog1);
            dialog.setContentView(R.layout.dialog_custom_pay_ok);
            // No message is set here. The text shown comes from the layout resource.
            CustomDialog.bindButton(dialog, R.id.pay_ok_dialog_positive, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            return dialog;
        }
    }
}
