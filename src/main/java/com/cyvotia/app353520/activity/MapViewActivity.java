/*
 * Shows one location on a Google Maps view. onCreate parses the "lat" and "long" string extras,
 * converts them to a microdegree GeoPoint, then centres and zooms the map. It adds a MarkerOverlay
 * item that uses the caption as both title and snippet. The find-address menu item
 * reverse-geocodes the stored coordinates to one address and opens a geo: search for it. A result
 * for request 9000 closes the activity.
 */
package com.cyvotia.app353520.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app353520.R;
import com.cyvotia.app353520.error.ErrorReporter;
import com.cyvotia.app353520.map.MarkerOverlay;
import com.cyvotia.app353520.util.AddressUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity {
	
	/**
	 * Kept as fields so the menu handler can reverse-geocode the same coordinates later.
	 */
	private double longitude;
	private double latitude;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.feed_map_view);
        MapView mapView = (MapView) findViewById(R.id.feed_map_view);
        mapView.setBuiltInZoomControls(true);
        
        Bundle extras = getIntent().getExtras();
        String lng = extras.getString("long");
        String lat = extras.getString("lat");
        String caption = extras.getString("caption");
        
        // parseDouble throws on a missing extra (null) or non-numeric text, and nothing in
        // onCreate catches it.
        longitude = Double.parseDouble(lng);
        latitude = Double.parseDouble(lat);
        // GeoPoint takes integer microdegrees: 12.3456789 becomes 12345678.9, and intValue
        // truncates it toward zero to 12345678.
        Double mapLong = new Double(longitude * 1000000);
        Double mapLat = new Double (latitude * 1000000);
        GeoPoint point = new GeoPoint(mapLat.intValue(), mapLong.intValue());
        
        List<Overlay> mapOverlays = mapView.getOverlays();
    	Drawable drawable = this.getResources().getDrawable(com.cyvotia.app353520.R.drawable.maps_icon);
    	MarkerOverlay itemizedoverlay = new MarkerOverlay(drawable);
    	
    	OverlayItem overlayitem = new OverlayItem(point, caption, caption); 
    	MapController mapController = mapView.getController();
        mapController.animateTo(point);
        // Spans are in microdegrees, so 10000 asks for about 0.01 degree of latitude and of
        // longitude.
        mapController.zoomToSpan(10000, 10000);
    	itemizedoverlay.addItem(overlayitem);
    	mapOverlays.add(itemizedoverlay);
	}

	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn on this map, so MapActivity is told false.
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.map_context_menu, menu);
		return true;
	}
	  
	/**
	 * Find-address returns true even when no address is found or an error is reported; any other
	 * item returns false.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		
		 boolean handled = false;
		 switch ( item.getItemId() ) {

		    case R.id.mnu_find_address:
		    	Geocoder geocoder = new Geocoder(this, Locale.getDefault());				    
	    		try {
	    			// Arguments are latitude, longitude and a maximum of 1 result, so at most one
	    			// address comes back.
	    			List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);	    		
	    			if (addresses.size() > 0) {
	    				Address address = addresses.get(0);
	    				// A geo:0,0 URI with a q parameter asks a maps app to search for the
	    				// formatted address text.
	    				Uri uri = Uri.parse("geo:0,0?q=" + AddressUtils.format(address));
	    				Intent addressSearchIntent = new Intent(Intent.ACTION_VIEW, uri);
	    				startActivity(addressSearchIntent);
	    			}
	    		} catch (IOException | ActivityNotFoundException e2) {
	    			// no address, or no app on the device to search for it
	    			ErrorReporter.report(e2);			
	    		}
		    	handled = true;
		    	break;
		    default :
		    	break;
		    }
		    return handled;
	}
	
	@Override
	protected void onActivityResult(int request, int result, Intent data){
		super.onActivityResult(request, result, data);
		
		// Request 9000 closes this map whatever the result code or data.
		if (request == 9000) {
			// close this activity
			this.finish();
		}
		
	}
}
