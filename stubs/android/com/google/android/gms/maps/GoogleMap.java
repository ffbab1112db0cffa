/*
 * Stand-in for Google Play services' GoogleMap, a renderer that no registry here serves. It keeps
 * what the app sets (camera target, markers, listeners); its view is a plain area that shows each
 * marker as a dot, turns a tap into the point under it (the camera target moved by the tap's
 * offset from the view's centre, at a fixed scale) and has a my-location button.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	/** Degrees of latitude or longitude per pixel of the view. */
	static final double DEGREES_PER_PIXEL = 0.0001;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	final MapView view;
	private final UiSettings uiSettings = new UiSettings(this);
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private LatLng target = new LatLng(0, 0);
	private boolean myLocationEnabled;
	private OnMapClickListener mapClickListener;
	private OnMyLocationButtonClickListener myLocationButtonClickListener;

	GoogleMap(Context context) {
		view = new MapView(context);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		updateMyLocationButton();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * Does nothing; no traffic layer is drawn, unlike the library.
	 */
	public void setTrafficEnabled(boolean enabled) {
	}

	/**
	 * The type is ignored; the view always looks the same.
	 */
	public void setMapType(int type) {
	}

	public void moveCamera(CameraUpdate update) {
		target = update.target;
		view.invalidate();
	}

	public Marker addMarker(final MarkerOptions options) {
		markers.add(options);
		view.invalidate();
		return new Marker(new Runnable() {
			@Override
			public void run() {
				markers.remove(options);
				view.invalidate();
			}
		});
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
		myLocationButtonClickListener = listener;
	}

	/** Hands the callback a bitmap of the view as it is drawn now. */
	public void snapshot(SnapshotReadyCallback callback) {
		// The callback runs before snapshot returns, while the library delivers the bitmap later.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		callback.onSnapshotReady(bitmap);
	}

	void updateMyLocationButton() {
		view.myLocation.setVisibility(myLocationEnabled && uiSettings.myLocationButtonEnabled
				? View.VISIBLE : View.GONE);
	}

	class MapView extends FrameLayout {

		final Button myLocation;

		MapView(Context context) {
			super(context);
			setBackgroundColor(Color.rgb(0xE8, 0xF5, 0xE9));
			setWillNotDraw(false);
			myLocation = new Button(context);
			myLocation.setText("Mi ubicación");
			myLocation.setVisibility(View.GONE);
			myLocation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (myLocationButtonClickListener != null) {
						myLocationButtonClickListener.onMyLocationButtonClick();
					}
				}
			});
			addView(myLocation, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.TOP | Gravity.RIGHT));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			int half = 12;
			for (MarkerOptions marker : markers) {
				float x = getWidth() / 2f
						+ (float) ((marker.getPosition().longitude - target.longitude) / DEGREES_PER_PIXEL);
				float y = getHeight() / 2f
						- (float) ((marker.getPosition().latitude - target.latitude) / DEGREES_PER_PIXEL);
				Drawable dot = getResources().getDrawable(marker.getIcon().resourceId);
				dot.setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
				dot.draw(canvas);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Any finger lift counts as a tap, even at the end of a drag, which the library's map
			// treats as a pan.
			if (event.getAction() == MotionEvent.ACTION_UP && mapClickListener != null) {
				double latitude = target.latitude - (event.getY() - getHeight() / 2f) * DEGREES_PER_PIXEL;
				double longitude = target.longitude + (event.getX() - getWidth() / 2f) * DEGREES_PER_PIXEL;
				mapClickListener.onMapClick(new LatLng(latitude, longitude));
			}
			return true;
		}
	}
}
