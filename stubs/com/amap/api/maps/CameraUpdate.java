// Stand-in for the AMap map SDK (com.amap.api.maps.CameraUpdate): a camera move made by
// CameraUpdateFactory, here only a new target.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
