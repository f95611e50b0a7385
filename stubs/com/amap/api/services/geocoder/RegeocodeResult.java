// Stand-in for the AMap search SDK (com.amap.api.services.geocoder.RegeocodeResult): the result of
// a reverse search, which is never made here; only named by OnGeocodeSearchListener.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
