/*
 * Tests the QR scanner. startScanner builds CaptureActivity and calls surfaceCreated on every
 * callback registered with the preview's fake holder, as a real surface would. The tests then take
 * the camera from the activity's mCamera field and read its preview size. Each test feeds one
 * frame through the shadow camera's preview callback, with toNv21 turning a QR bitmap into that
 * frame. A decoded code must finish the activity with RESULT_OK, result_type 1 and the text; a
 * cancel must finish it with result_type 2.
 */
package com.bravodex.bairuischool.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.ServerTestBase;
import com.bravodex.bairuischool.lib_zxing.encoding.EncodingHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CaptureActivityTest extends ServerTestBase {

    /** Opens the scanner as the home fragments do and lets its preview surface come up. */
    private CaptureActivity startScanner() {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, new Intent()).setup().get();
        SurfaceView preview = (SurfaceView) activity.findViewById(R.id.capture_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake holder never creates a surface by itself, so each registered callback is told
        // by hand.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    /** A camera frame in NV21 of width x height: the bitmap's luminance at the top left, white around it. */
    private static byte[] toNv21(Bitmap bitmap, int width, int height) {
        // NV21 is a full-size Y plane followed by the chroma at a quarter of the pixels, two bytes
        // each: a 640x480 frame has 307200 luma bytes plus 153600 chroma bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // A luma of 255 makes the border white, and a chroma of 128 is neutral, so the frame has
        // no colour.
        java.util.Arrays.fill(frame, 0, width * height, (byte) 255);
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                // Luma uses the weights 0.299, 0.587 and 0.114 as thousandths: black gives 0, and
                // white gives 255000/1000 = 255.
                int luma = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                // Rows are width bytes apart, so the bitmap must be no larger than the frame, or
                // pixels wrap or overrun.
                frame[y * width + x] = (byte) luma;
            }
        }
        return frame;
    }

    @Test
    public void aQrCodeInThePreviewIsReturnedAsItsText() throws Exception {
        CaptureActivity activity = startScanner();
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = "12,34,series";
        // The code's side is the preview's shorter side, so the bitmap fits inside the frame that
        // toNv21 draws it into.
        Bitmap qr = EncodingHandler.createQRCode(text, Math.min(size.width, size.height));

        // The asserts right after this call expect the activity to have finished already, so
        // decoding has to happen within the callback.
        shadowOf(camera).invokePreviewCallback(toNv21(qr, size.width, size.height));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getExtras().getInt("result_type"));
        assertEquals(text, result.getExtras().getString("result_string"));
        // The camera must also be released once the result is returned.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void aFrameWithoutACodeKeepsScanningAndCancelReportsAFailure() {
        CaptureActivity activity = startScanner();
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A frame of all zero bytes holds no code, so the activity must keep scanning.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertTrue(!activity.isFinishing());

        activity.findViewById(R.id.capture_cancel).performClick();

        assertTrue(activity.isFinishing());
        // Cancel finishes with result_type 2 in the result extras.
        assertEquals(2, shadowOf(activity).getResultIntent().getExtras().getInt("result_type"));
    }
}
