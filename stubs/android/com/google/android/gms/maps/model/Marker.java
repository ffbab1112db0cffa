/*
 * Stand-in for Google Play services' Marker: a marker on the GoogleMap stand-in.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	private final Runnable removal;

	/**
	 * Only removal is modelled here; the Play services Marker can also read and move its position.
	 */
	public Marker(Runnable removal) {
		this.removal = removal;
	}

	/** Takes the marker off its map. */
	public void remove() {
		removal.run();
	}
}
