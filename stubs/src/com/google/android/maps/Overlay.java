// Plain stand-in for the Google Maps add-on's Overlay (com.google.android.maps), which is not
// published for SDK 35; the base type of what a MapView lists in getOverlays().
package com.google.android.maps;

public abstract class Overlay {
}
