// Stand-in for the AMap map SDK (com.amap.api.maps.model.MarkerOptions): the description of a
// marker for AMap.addMarker. There is no renderer here, so nothing of it is kept.
package com.amap.api.maps.model;

public final class MarkerOptions {

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        return this;
    }
}
