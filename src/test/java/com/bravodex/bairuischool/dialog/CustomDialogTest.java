package com.bravodex.bairuischool.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.bravodex.bairuischool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void positiveButtonCallsTheListenerWithTheDialog() {
        final Object[] clicked = new Object[2];
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage("保存成功");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                clicked[0] = dialog;
                clicked[1] = which;
            }
        });
        Dialog dialog = builder.create();
        dialog.show();

        dialog.findViewById(R.id.custom_dialog_positive).performClick();

        assertSame(dialog, clicked[0]);
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[1]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void enlargeDialogRunsItsDismissListenerWhenDismissed() {
        final int[] calls = new int[1];
        CustomEnlargeDialog.Builder builder = new CustomEnlargeDialog.Builder(activity);
        builder.setEnlarge(R.drawable.erweim, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        CustomEnlargeDialog.setEnlarge(new CustomEnlargeDialog.OnDissViewOnclickListener() {
            public void onClick(DialogInterface.OnDismissListener onDismissListener) {
                calls[0]++;
            }
        });
        builder.setPositiveButton("保存二维码", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
        assertEquals(0, calls[0]);

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, calls[0]);
    }
}
