/*
 * Stand-in for Google Play services' UiSettings: only the my-location button setting changes the
 * GoogleMap stand-in's view; the others are accepted.
 */
package com.google.android.gms.maps;

public final class UiSettings {

	private final GoogleMap map;
	boolean myLocationButtonEnabled = true;

	UiSettings(GoogleMap map) {
		this.map = map;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
		map.updateMyLocationButton();
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setAllGesturesEnabled(boolean enabled) {
	}
}
