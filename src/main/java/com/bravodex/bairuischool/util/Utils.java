/*
 * Static helpers used by the screens: SHA-1 through the API module's implementation, short toasts,
 * one shared progress dialog, JPEG-then-Base64 encoding of bitmaps, money formatting and screen
 * width. The only shared state is the static progressDialog field. Each show call closes the
 * previous dialog before it creates a new one, so the field refers to at most one dialog at a
 * time, and closeDialog clears it before dismissing.
 */
package com.bravodex.bairuischool.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 界面常用的小工具：加密、提示、进度框、图片编码、金额格式
 */
public class Utils {
    /** 当前显示着的进度框，同一时间只有一个 */
    private static ProgressDialog progressDialog;

    /**
     * sha1加密，返回40位小写十六进制字符串，与接口层及服务器的算法相同
     */
    public static String sha1(String str) {
        return com.bravodex.api.utils.Utils.sha1(str);
    }

    public static void shortToastShow(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** 加载时的进度框 */
    public static void showProgressDialog(Context context) {
        showProgress(context, "加载中...");
    }

    /** 发送通知时的进度框 */
    public static void showProgressDialog2(Context context) {
        showProgress(context, "正在发送...");
    }

    /**
     * Both public show methods come here and differ only in the message text.
     */
    private static void showProgress(Context context, String message) {
        // Closing first means a second show call replaces the earlier dialog instead of stacking
        // on it; otherwise the earlier one would lose its only reference and closeDialog could
        // never reach it.
        closeDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // Only outside taps are blocked; the dialog keeps the Dialog default of being cancelable,
        // so the back key can still close it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 关闭 showProgressDialog 打开的进度框；没有进度框、或它所在的界面已关闭时什么也不做
     */
    public static void closeDialog() {
        // The field is cleared before dismissing, so a repeated call stops at the null check and a
        // failed dismiss leaves no stale reference.
        ProgressDialog dialog = progressDialog;
        progressDialog = null;
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // 窗口已不在 WindowManager 中
        }
    }

    /** 图片压成 jpg 后做 Base64 编码（不换行），用于上传 */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 is the top JPEG setting; the whole encoded image stays in memory in the
        // stream, in the copied byte array and again as the Base64 string.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** 金额保留两位小数并加千位分隔符，如 1234.5 -> "1,234.50" */
    public static String fmoney(BigDecimal money) {
        // The pattern always keeps at least one integer digit, so 0.5 gives "0.50"; the grouping
        // and decimal symbols follow the default locale.
        DecimalFormat format = new DecimalFormat("#,##0.00");
        // HALF_UP rounds 2.345 to "2.35", where DecimalFormat's default HALF_EVEN would give
        // "2.34"; -2.345 gives "-2.35".
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(money);
    }

    /** 屏幕宽度（像素） */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
