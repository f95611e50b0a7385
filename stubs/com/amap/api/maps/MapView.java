// Stand-in for the AMap map SDK (com.amap.api.maps.MapView): there is no map renderer here, so the
// view shows a plain grey area. A tap on it is handed to the AMap's OnMapClickListener.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final AMap mMap = new AMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        setClickable(true);
    }

    public AMap getMap() {
        return mMap;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        mMap.click();
        // This returns true even when no OnClickListener is set, where View.performClick would
        // return false.
        return true;
    }

    // Nothing is drawn or loaded, so the lifecycle calls have nothing to start, stop or keep.

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
