// Plain stand-in for the Google Maps add-on's MapActivity (com.google.android.maps), which is not
// published for SDK 35; an ordinary Activity that hosts a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
    /**
     * Whether the activity shows route information, as the maps terms ask each map screen to say.
     */
    protected abstract boolean isRouteDisplayed();
}
