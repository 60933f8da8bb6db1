/*
 * Map overlay holding a growing list of marker items, all drawn with one shared marker image
 * anchored at its bottom center on each point.
 */
package com.cyvotia.app353520.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public final class MarkerOverlay extends ItemizedOverlay {
    private final ArrayList     items   = new ArrayList();
    
    public MarkerOverlay(Drawable defaultMarker) {
       super(boundCenterBottom(defaultMarker));
    }
    
 
    public final void addItem(OverlayItem item) {
       items.add(item);
       // ItemizedOverlay reads size and createItem only when populate runs, so each add must call
       // it.
       populate();
    }
 
    protected final OverlayItem createItem(int i) {
       return (OverlayItem)items.get(i);
    }
    
    public final int size() {
       return items.size();
    }
}
