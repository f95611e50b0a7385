// Stand-in for the AMap search SDK (com.amap.api.services.geocoder.GeocodeSearch): there is no
// geocoding server here, so every search answers, later on the main thread, with an empty result
// and the network-error code.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    /** Result code of a search whose server could not be reached. */
    private static final int CODE_NETWORK_ERROR = 27;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener mListener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    /**
     * The query is never read: every search gives the same empty list and code 27, whatever it
     * asks, whereas the AMap SDK looks the address up on its server.
     */
    public void getFromLocationNameAsyn(GeocodeQuery query) {
        final OnGeocodeSearchListener listener = mListener;
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGeocodeSearched(new GeocodeResult(new ArrayList<GeocodeAddress>()), CODE_NETWORK_ERROR);
            }
        });
    }
}
