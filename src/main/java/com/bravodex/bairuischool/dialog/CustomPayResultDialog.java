/*
 * Builds the payment-failure dialog with two buttons. Both are wired through
 * CustomDialog.bindButton, so either one runs its optional listener and then closes the dialog.
 * The builder stores each button's text and listener until create().
 */
package com.bravodex.bairuischool.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.bravodex.bairuischool.R;

/**
 * 支付失败的提示框：学习卡余额不足，可取消报名或返回调整人员，两个按钮。
 */
public class CustomPayResultDialog extends Dialog {

    public CustomPayResultDialog(@NonNull Context context, int themeResId) {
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

        public CustomPayResultDialog create() {
            final CustomPayResultDialog dialog = new CustomPayResultDialog(context, R.style.MyDialog1);
            dialog.setContentView(R.layout.dialog_custom_pay_result);
            // The positive button reports BUTTON_POSITIVE as which. A shared listener can
            // therefore tell it apart from the negative button.
            CustomDialog.bindButton(dialog, R.id.pay_result_dialog_positive, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            // The negative button reports BUTTON_NEGATIVE as which. An unset text or listener
            // stays null: null text, and a click that only closes the dialog.
            CustomDialog.bindButton(dialog, R.id.pay_result_dialog_negative, negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }
    }
}
