/*
 * Draws the current drawable as a circle whose diameter is the smaller padded side, centred in the
 * padded area, by filling the circle with a BitmapShader on an anti-aliased Paint. Drawables that
 * are not BitmapDrawables are drawn into a new bitmap on every onDraw. When no bitmap can be had,
 * or the padded area is empty, plain ImageView drawing runs instead, and only in that case does
 * the normal scaleType handling apply.
 */
package com.bravodex.bairuischool.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片按 centerCrop 缩放后画在 View 中央的圆里。
 */
public class RoundImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The bitmap is fetched before the size check, but toBitmap returns null rather than
        // allocating when both the intrinsic size and this size are not positive.
        Bitmap bitmap = toBitmap(getDrawable(), width, height);
        if (bitmap == null || width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        // Example: a 120×80 padded area gives radius 40, so the circle's square is 80 px on a
        // side.
        float radius = Math.min(width, height) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;

        // centerCrop into the circle's square
        float side = radius * 2;
        // The larger ratio makes the shorter bitmap side fill the square: a 200×100 bitmap in an
        // 80 px square scales by max(0.4, 0.8) = 0.8 to 160×80, and 40 px on each side fall
        // outside the circle.
        float scale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
        matrix.reset();
        matrix.setScale(scale, scale);
        // setScale replaces the reset matrix and postTranslate applies after scaling, which puts
        // the centre of the scaled bitmap on (cx, cy).
        matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, paint);
    }

    private Bitmap toBitmap(Drawable drawable, int width, int height) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as a ColorDrawable (which reports -1), fall back
        // to the view's padded size; if that is not positive either, null selects the fallback
        // drawing.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
