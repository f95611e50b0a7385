// Stand-in for the AMap map SDK (com.amap.api.maps.CameraUpdateFactory): makes the camera moves
// the app asks AMap.moveCamera for.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Moves the camera's target to latLng. */
    public static CameraUpdate changeLatLng(LatLng latLng) {
        return new CameraUpdate(latLng);
    }
}
