/*
 * Builds a centered dialog that shows a styled registration notice, a call button and a close
 * label. Builder keeps the context, an AppAction and the activity. create() inflates the layout,
 * colours the notice by laying five text-appearance spans over consecutive pieces of one string,
 * and wires the two clicks. Tapping the call image places a phone call through the activity when
 * CALL_PHONE is held, and otherwise asks the activity for that permission; the close label cancels
 * the dialog.
 */
package com.bravodex.bairuischool.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravodex.bairuischool.R;
import com.bravodex.bairuischool.util.PermissionUtil;
import com.bravodex.core.AppAction;

public class RegisterDialog extends Dialog {



    public RegisterDialog(@NonNull Context context) {
        super(context);
    }

    public RegisterDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Each create() call builds a new dialog and reassigns title, close and call to that dialog's
     * views, so these fields always refer to the most recently created one.
     */
    public static class Builder {

        private Context context;
        private View.OnClickListener listener;
        private TextView title,close;
        private ImageView call;
        private AppAction mAppAction;
        private Activity activity;

        public Builder(Context context,AppAction appAction,Activity activity) {
            this.context = context;
            mAppAction = appAction;
            this.activity = activity;
      }





        public RegisterDialog create() {

            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme

            final RegisterDialog dialog = new RegisterDialog(context,
                    R.style.ActionSheetDialogStyle);
            // Inflated without a parent, so its size comes from the layout params supplied when it
            // is attached to the dialog.
            View layout = inflater.inflate(R.layout.dialog_register, null);
            title = (TextView) layout.findViewById(R.id.tv_title);
            close = (TextView) layout.findViewById(R.id.tv_close);
            call = ((ImageView) layout.findViewById(R.id.iv_call));
            dialog.addContentView(layout, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            // The notice is one string built from these five pieces in this order. Each span below
            // starts where the previous one ends, so its bounds are running sums of the piece
            // lengths.
            final String intro = "亲爱的同学:\n你好，欢迎来到百锐学堂。百锐学堂暂不开放公开注册，请拨打0000-0000-0000为您开通账号，百锐将";
            final String gift="赠送";
            final String worth ="您一次价值不低于";
            final String price = "3800元";
            final String offer =  "的现场听课机会。";
            SpannableString ss = new SpannableString(intro + gift + worth + price + offer);
            // Spans are half-open, [start, end). With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted
            // later at either edge does not take on the style.
            ss.setSpan(new TextAppearanceSpan(context, R.style.style1), 0, intro.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // gift runs from intro.length() to intro.length() + 2, since "赠送" has two characters;
            // style0 marks the highlighted parts, style1 the plain ones.
            ss.setSpan(new TextAppearanceSpan(context, R.style.style0), intro.length(), intro.length() +
            gift.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // worth has eight characters, so this plain span runs from intro.length() + 2 to
            // intro.length() + 10.
            ss.setSpan(new TextAppearanceSpan(context, R.style.style1), intro.length() + gift.length(),
                    intro.length() + gift.length()+worth.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // price "3800元" has five characters, so this span ends five characters after the end of
            // worth.
            ss.setSpan(new TextAppearanceSpan(context, R.style.style0), intro.length() + gift.length()+worth.length(),
                    intro.length() + gift.length()+worth.length()+price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // offer also has eight characters, so this span ends at intro.length() + 23, the full
            // string length. Together the five spans cover every character exactly once.
            ss.setSpan(new TextAppearanceSpan(context, R.style.style1), intro.length() + gift.length()+worth.length()+price.length(),
                    intro.length() + gift.length()+worth.length()+price.length()+offer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // BufferType.SPANNABLE keeps the spans attached when the text is stored in the
            // TextView.
            title.setText(ss, TextView.BufferType.SPANNABLE);

            call.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String[] premission = new String[]{Manifest.permission.CALL_PHONE};

                    // When granted, ACTION_CALL dials straight away, which needs CALL_PHONE. When
                    // not granted, the request goes through the activity and this tap places no
                    // call.
                    if(PermissionUtil.checkPermission(context, premission) ){//有权限


                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + "000000000000");
                        intent.setData(data);
                        activity.startActivity(intent);

                    }else {//无权限
                        PermissionUtil.requestPermission(activity, premission);//申请权限
                    }


                }
            });
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                   // cancel() is used rather than dismiss(), so any OnCancelListener set on the
                   // dialog also runs as it closes.
                   dialog.cancel();
                }
            });



            dialog.setContentView(layout);
            Window window =  dialog.getWindow();
            window.setGravity(Gravity.CENTER);

            // y shifts the centered window 20 pixels vertically away from the middle.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.y = 20;
             window.setAttributes(layoutParams);

            // Taps outside the dialog leave it open, so the close label is the on-screen way out.
            dialog.setCanceledOnTouchOutside(false);

            return dialog;
        }


    }
}
