// Stand-in for the AMap map SDK (com.amap.api.maps.AMap): the map of a MapView. Nothing is drawn;
// it keeps the camera's target and hands taps on the view to the click listener.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

public class AMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private OnMapClickListener mOnMapClickListener;
    private LatLng mTarget;

    AMap() {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    /** There is no renderer, so the marker is not drawn. */
    public void addMarker(MarkerOptions options) {
    }

    public void moveCamera(CameraUpdate update) {
        mTarget = update.target;
    }

    /**
     * A tap on the MapView: with nothing projected, the point tapped is taken to be the camera's
     * target (null before any moveCamera).
     */
    void click() {
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(mTarget);
        }
    }
}
