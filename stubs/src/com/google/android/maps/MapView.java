// Plain stand-in for the Google Maps add-on's MapView (com.google.android.maps), which is not
// published for SDK 35; a View that keeps the map state (centre, span, overlays) without tiles.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private boolean builtInZoomControls = false;
    GeoPoint center = new GeoPoint(0, 0);
    int latitudeSpanE6 = 0;
    int longitudeSpanE6 = 0;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBuiltInZoomControls(boolean on) {
        builtInZoomControls = on;
    }

    public boolean isBuiltInZoomControls() {
        return builtInZoomControls;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getLatitudeSpan() {
        return latitudeSpanE6;
    }

    public int getLongitudeSpan() {
        return longitudeSpanE6;
    }
}
