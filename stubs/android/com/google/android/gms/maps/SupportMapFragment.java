/*
 * Stand-in for Google Play services' SupportMapFragment, which no registry here serves. It shows
 * the GoogleMap stand-in's plain view; only the members the app calls.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Options from arguments or layout attributes are not read; the camera always starts at
		// 0,0.
		map = new GoogleMap(inflater.getContext());
		return map.view;
	}

	/** The map, or null before the fragment's view exists. */
	public GoogleMap getMap() {
		return map;
	}
}
