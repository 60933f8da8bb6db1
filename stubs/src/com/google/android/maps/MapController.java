// Plain stand-in for the Google Maps add-on's MapController (com.google.android.maps), which is not
// published for SDK 35; it moves its MapView's centre and span at once (no animation).
package com.google.android.maps;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        mapView.center = point;
        mapView.invalidate();
    }

    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        mapView.latitudeSpanE6 = latSpanE6;
        mapView.longitudeSpanE6 = lonSpanE6;
        mapView.invalidate();
    }
}
