// Stand-in for the Umeng share SDK (com.umeng.socialize.UMShareAPI): no platform app answers a
// share here, so there is no activity result to hand on.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI sInstance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /** Results of a platform app; none is started here, so this has nothing to do. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
