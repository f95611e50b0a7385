/*
 * Shows images blurred for Universal Image Loader. display() shrinks the loaded bitmap to half its
 * width and height, blurs that smaller copy with BlurKit at half the configured radius, and sets
 * the result on the target. It logs the elapsed time after each stage.
 */
package com.bravodex.bairuischool.displayer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import net.qiujuer.genius.app.BlurKit;

public class BlurDisplayer implements BitmapDisplayer {
    /**
     * Halved with integer division before use, so a radius of 5 blurs with 2.
     */
    private int radius;

    public static final String TAG = "--BlurDisplayer";

    private long startTime;
    public BlurDisplayer(int radius) {
        this.radius = radius;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        startTime = System.currentTimeMillis();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Integer halving: a 101 x 51 bitmap becomes 50 x 25, which gives scale factors of 50/101
        // and 25/51.
        int newWidth = width/2;
        int newHeight = height/2;
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,matrix, false);

        Log.e(TAG, "display: 缩小用的时间" + (System.currentTimeMillis() - startTime));

        imageAware.setImageBitmap(BlurKit.blur(resizedBitmap,radius/2,true));
        Log.e(TAG, "display: 高斯模糊图片加载" + (System.currentTimeMillis() - startTime));
    }
}
