// Stand-in for RichText (com.zzhoujay.richtext.RichText): shows an HTML text in a TextView through
// android.text.Html; each picture is loaded through Universal Image Loader and shown in the text.
package com.zzhoujay.richtext;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class RichText {

    private final String mSource;

    private RichText(String source) {
        mSource = source;
    }

    public static RichText fromHtml(String source) {
        return new RichText(source);
    }

    /** Sets the HTML, turned into styled text, as the text of textView; pictures show as they load. */
    public void into(final TextView textView) {
        Html.ImageGetter pictures = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                final LevelListDrawable holder = new LevelListDrawable();
                // A picture that fails to load leaves its holder empty, with no size, unlike
                // RichText, which can show an error picture.
                ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Drawable picture = new BitmapDrawable(textView.getResources(), loadedImage);
                        holder.addLevel(1, 1, picture);
                        holder.setBounds(0, 0, picture.getIntrinsicWidth(), picture.getIntrinsicHeight());
                        holder.setLevel(1);
                        // lays the text out again around the picture's size
                        textView.setText(textView.getText());
                    }
                });
                return holder;
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(mSource, Html.FROM_HTML_MODE_LEGACY, pictures, null));
        } else {
            textView.setText(Html.fromHtml(mSource, pictures, null));
        }
    }
}
