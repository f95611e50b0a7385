// Stand-in for the Umeng share SDK (com.umeng.socialize.media.WBShareCallBackActivity): the
// activity the Weibo app answers a share to. No Weibo app answers here, so it closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
