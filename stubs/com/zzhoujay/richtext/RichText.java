// Stand-in for RichText (com.zzhoujay.richtext.RichText): shows an HTML text in a TextView through
// android.text.Html; images are not fetched.
package com.zzhoujay.richtext;

import android.os.Build;
import android.text.Html;
import android.widget.TextView;

public class RichText {

    private final String mSource;

    private RichText(String source) {
        mSource = source;
    }

    public static RichText fromHtml(String source) {
        return new RichText(source);
    }

    /** Sets the HTML, turned into styled text, as the text of textView. */
    public void into(TextView textView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(mSource, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(mSource));
        }
    }
}
