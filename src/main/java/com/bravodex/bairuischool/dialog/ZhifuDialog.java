/*
 * A plain Dialog subclass whose two constructors only forward the context and an optional theme
 * resource to Dialog.
 */
package com.bravodex.bairuischool.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

public class ZhifuDialog extends Dialog {

    public ZhifuDialog(@NonNull Context context) {
        super(context);
    }

    public ZhifuDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
