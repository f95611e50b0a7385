/*
 * Builds a dialog that shows one image, with a tap callback on the image and one button. A static
 * slot hands a close callback to the next dialog that create() builds. Call setEnlarge, then
 * Builder.create(). create() takes the slot's value and clears the slot, so each registration
 * applies to exactly one dialog.
 */
package com.bravodex.bairuischool.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.bravodex.bairuischool.R;

/**
 * 放大显示一张图（二维码）的对话框，下面一个按钮（如“保存二维码”）。
 * 点图片时调用 setEnlarge 给的 listener；对话框关闭（dismiss）时调用静态 setEnlarge 给的
 * OnDissViewOnclickListener。
 */
public class CustomEnlargeDialog extends Dialog {

    /** 下一个 create() 出的对话框关闭时要通知的监听，create() 取走后清空 */
    private static OnDissViewOnclickListener dissViewOnclickListener;

    public CustomEnlargeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 设定下一个创建的放大框在关闭时要调用的监听；在 Builder.create() 之前调用。
     */
    public static void setEnlarge(OnDissViewOnclickListener listener) {
        // The slot is static and shared. A second call before create() replaces the first
        // listener, and that first listener is never used.
        dissViewOnclickListener = listener;
    }

    /** 放大框关闭时的回调，参数是对话框上的关闭监听 */
    public interface OnDissViewOnclickListener {
        void onClick(DialogInterface.OnDismissListener onDismissListener);
    }

    public static class Builder {
        private Context context;
        private Bitmap bitmap;
        /**
         * A value of 0 means no resource. create() only uses it when no bitmap was given.
         */
        private int imageResId;
        private DialogInterface.OnClickListener enlargeClickListener;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /** 要放大的图片；点图片时以 (对话框, 0) 调用 listener */
        public Builder setEnlarge(Bitmap bitmap, DialogInterface.OnClickListener listener) {
            this.bitmap = bitmap;
            this.enlargeClickListener = listener;
            return this;
        }

        /** 要放大的图片资源；点图片时以 (对话框, 0) 调用 listener */
        public Builder setEnlarge(int imageResId, DialogInterface.OnClickListener listener) {
            this.imageResId = imageResId;
            this.enlargeClickListener = listener;
            return this;
        }

        /** 点按钮时以 (对话框, BUTTON_POSITIVE) 调用 listener，随后关闭对话框 */
        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public CustomEnlargeDialog create() {
            final CustomEnlargeDialog dialog = new CustomEnlargeDialog(context, R.style.MyDialog1);
            dialog.setContentView(R.layout.dialog_custom_enlarge);
            ImageView imageView = (ImageView) dialog.findViewById(R.id.enlarge_dialog_image);
            // The bitmap wins over the resource id. If neither is set, the ImageView keeps
            // whatever the layout gives it.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else if (imageResId != 0) {
                imageView.setImageResource(imageResId);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (enlargeClickListener != null) {
                        // The image tap passes 0 as which. The dialog is not closed here, unlike a
                        // button click.
                        enlargeClickListener.onClick(dialog, 0);
                    }
                }
            });
            CustomDialog.bindButton(dialog, R.id.enlarge_dialog_positive, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            // Copies the static listener into a final local and clears the slot. Later setEnlarge
            // calls then cannot change this dialog, and a stale listener cannot reach a later
            // dialog.
            final OnDissViewOnclickListener dismissListener = dissViewOnclickListener;
            dissViewOnclickListener = null;
            if (dismissListener != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // Passes this anonymous OnDismissListener to the callback, not the dialog.
                        // The callback receives the listener object, as the interface signature
                        // says.
                        dismissListener.onClick(this);
                    }
                });
            }
            return dialog;
        }
    }
}
