// Stand-in for the AMap search SDK (com.amap.api.services.geocoder.GeocodeQuery): an address to
// look up, with the city to look in. There is no geocoding server here to send it to.
package com.amap.api.services.geocoder;

public class GeocodeQuery {

    public GeocodeQuery(String locationName, String city) {
    }
}
