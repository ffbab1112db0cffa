/*
 * Stand-in for Google Play services' CameraUpdate: where the GoogleMap stand-in's camera moves;
 * its view has one fixed scale, whatever the zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	/**
	 * Only the target is kept; zoom is dropped.
	 */
	final LatLng target;

	CameraUpdate(LatLng target) {
		this.target = target;
	}
}
