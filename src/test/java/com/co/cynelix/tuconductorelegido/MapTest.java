/*
 * Drives ConductorYaActivity on a simulated device set up in device() before each test: location
 * providers on, a last fix at 4.65,-74.05, and a geocoder answering with a set line. The tests
 * check the address field and the markers and camera, read through the centre pixel of a map
 * snapshot. They also check the request form's extras and the button swap once a request is
 * stored. The last tests cover the map capture shared by email and the driver position fetched on
 * each update once a driver is assigned.
 */
package com.co.cynelix.tuconductorelegido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.robolectric.fakes.RoboMenu;
import org.junit.Test;

public class MapTest extends AppHarness {

	LocationManager locations;

	@Before
	public void device() throws Exception {
		// A stored profile is needed, since the form's nombre and pais extras come from it.
		storeProfile("colombia");
		locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(4.65, -74.05));
		AnsweringGeocoder.addressLine = "Calle 100 # 15-20, Bogotá";
	}

	static Location location(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Both clocks are stamped with the current time, so the fix reads as taken now.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	/** The colour at the centre of the map, where the camera is. */
	static int centre(ConductorYaActivity screen) {
		int[] colour = new int[1];
		((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.Map)).getMap().snapshot(new GoogleMap.SnapshotReadyCallback() {
			@Override
			public void onSnapshotReady(Bitmap snapshot) {
				// Reads the middle pixel, which is where the camera is centred.
				colour[0] = snapshot.getPixel(snapshot.getWidth() / 2, snapshot.getHeight() / 2);
			}
		});
		// Read straight after snapshot(), so the result depends on the callback having run by
		// then; if it has not, this returns 0.
		return colour[0];
	}

	static View mapView(ConductorYaActivity screen) {
		return screen.getSupportFragmentManager().findFragmentById(R.id.Map).getView();
	}

	@Test
	public void theMapCentresOnTheDeviceWithAMarkerAndItsAddress() {
		ConductorYaActivity screen = start(ConductorYaActivity.class);

		// The geocoder's line is cut after its last dash, dropping the number that followed it.
		// The recogeme test treats exactly that cut text as incomplete.
		assertEquals("Calle 100 # 15-", screen.et_direccion_mapa.getText().toString());
		// The centre colour at start. After a tap, the tap test expects a different colour there.
		assertEquals(Color.rgb(0x15, 0x65, 0xC0), centre(screen));
		// Creating the screen's options menu must succeed and return true, meaning the menu is
		// shown.
		assertTrue(screen.onCreateOptionsMenu(new RoboMenu(screen)));
	}

	/** A location update, past the app's minimum time between two. */
	void moveTo(double latitude, double longitude) {
		// The one-second idle passes the minimum interval between updates, and idle(0) then runs
		// what the update posted.
		idle(1000);
		shadowOf(locations).simulateLocation(location(latitude, longitude));
		idle(0);
	}

	void tap(View view, float dx, float dy) {
		// dx and dy are pixels from the view's centre; a down and an up at the same point make a
		// tap.
		float x = view.getWidth() / 2f + dx;
		float y = view.getHeight() / 2f + dy;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void aTapMovesTheMarkerAndTheAddress() {
		ConductorYaActivity screen = start(ConductorYaActivity.class);
		AnsweringGeocoder.addressLine = "Carrera 7 # 72-41, Bogotá";
		tap(mapView(screen), 100, -50);

		// Worked example: dx 100 gives -74.05 + 0.01 = -74.04, and dy -50 gives 4.65 + 0.005 =
		// 4.655. Each pixel is 0.0001 degrees, and moving up the screen goes north.
		assertEquals(-74.05 + 100 * 0.0001, screen.coordinate.longitude, 1e-9);
		assertEquals(4.65 + 50 * 0.0001, screen.coordinate.latitude, 1e-9);
		// The new geocoder answer is cut after its last dash in the same way.
		assertEquals("Carrera 7 # 72-", screen.et_direccion_mapa.getText().toString());
		assertEquals(Color.rgb(0xD5, 0x00, 0x00), centre(screen));
	}

	@Test
	public void recogemeWantsACompleteAddressThenOpensTheRequestForm() {
		ConductorYaActivity screen = start(ConductorYaActivity.class);
		// Both a line ending in a dash and one with no number are refused: the error text is shown
		// and no screen starts.
		for (String incomplete : new String[] {"Calle 100 # 15-", "Calle 100"}) {
			screen.et_direccion_mapa.setText(incomplete);
			screen.ib_recogeme.performClick();
			assertEquals("Completa la dirección", screen.tv_direccion_error.getText().toString());
			assertEquals(null, shadowOf(app).getNextStartedActivity());
		}

		screen.et_direccion_mapa.setText("Calle 100 # 15-20");
		screen.ib_recogeme.performClick();
		Intent form = nextStarted(SolicitudActivity.class);
		assertEquals("Ana Ruiz", form.getStringExtra("nombre"));
		assertEquals("Calle 100 # 15-20", form.getStringExtra("direccion"));
		// Latitude and longitude come from the fix as plain decimal text.
		assertEquals("4.65", form.getStringExtra("latitud"));
		assertEquals("-74.05", form.getStringExtra("longitud"));
		assertEquals("Bogotá", form.getStringExtra("ciudad"));
		assertEquals("colombia", form.getStringExtra("pais"));
	}

	@Test
	public void withoutAFixATypedAddressStillOpensTheRequestForm() {
		// With no last fix the typed address alone is still enough to open the form.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		ConductorYaActivity screen = start(ConductorYaActivity.class);
		screen.et_direccion_mapa.setText("Calle 100 # 15-20");
		screen.ib_recogeme.performClick();
		assertEquals("Calle 100 # 15-20", nextStarted(SolicitudActivity.class).getStringExtra("direccion"));
	}

	@Test
	public void withGpsOffTheMapAsksToEnableIt() {
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		start(ConductorYaActivity.class);
		assertEquals("Para mayor precisión habilita tu GPS", dialogMessage());
	}

	@Test
	public void aStoredRequestSwapsTheButtonsAndTuConductorOpensTheStatus() {
		// A request still waiting for a driver hides address entry and shows the share button
		// instead.
		storeRequest("1", "Pendiente por asignar", "");
		ConductorYaActivity screen = start(ConductorYaActivity.class);
		assertEquals(View.INVISIBLE, screen.et_direccion_mapa.getVisibility());
		assertEquals(View.INVISIBLE, screen.ib_recogeme.getVisibility());
		assertEquals(View.VISIBLE, screen.iv_compartir.getVisibility());

		moveTo(4.66, -74.06);
		screen.ib_tu_conductor.performClick();
		// The stored request follows the newest fix, written as the same plain decimal text.
		assertEquals("4.66", requests().get(0).getLatitud());
		assertEquals("-74.06", requests().get(0).getLongitud());
		nextStarted(Connect_GCM.class);
	}

	@Test
	public void shareCapturesTheMapAndTheSharingScreenEmailsIt() {
		// The splash runs first, as at app launch, before the capture is written into the app
		// folder.
		start(SplashActivity.class);
		storeRequest("1", "asignado", "Carlos Pérez");
		start(ConductorYaActivity.class).iv_compartir.performClick();
		// Sharing saves a non-empty map capture in the app folder, and the sharing screen then
		// shows it.
		assertTrue(new File(appFolder(), "captura_mapa.jpg").length() > 0);
		CompartirPosicionActivity share = follow(CompartirPosicionActivity.class);
		assertTrue(share.iv_imagen_posicion.getDrawable() != null);

		share.iv_email.performClick();
		answerDialog("amigo@correo.co");
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		// The chooser wraps an ACTION_SEND whose recipient is the address typed into the dialog.
		assertEquals("amigo@correo.co", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		String text = email.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("'Ana Ruiz'"));
		assertTrue(text.contains("Conductor Asignado: Carlos Pérez\nTeléfono Conductor: 3001234567"));
		assertTrue(text.contains("https://maps.google.com/?q=4.65,-74.05"));
	}

	@Test
	public void onceAssignedEachUpdateFetchesAndShowsTheDriverAndPostsTheUser() {
		Map<String, String> request = new HashMap<>();
		request.put("id", "1");
		request.put("estado", "asignado");
		request.put("id_conductor", "12");
		backend.solicitudes.add(request);
		storeRequest("1", "asignado", "Andrea Gómez");
		ConductorYaActivity screen = start(ConductorYaActivity.class);
		// Cleared so that the check below proves the update itself created the driver marker.
		screen.marker_conductor = null;

		moveTo(4.67, -74.07);
		// The driver position fetched from the backend replaces the seeded 4.6510/-74.0550 and is
		// stored with four decimals.
		assertEquals("4.6600", requests().get(0).getLatitudConductor());
		assertEquals("-74.0600", requests().get(0).getLongitudConductor());
		assertTrue(screen.marker_conductor != null);
		// The user's new fix is written into the backend's request as latitud_usuario and
		// longitud_usuario.
		assertEquals("4.67", request.get("latitud_usuario"));
		assertEquals("-74.07", request.get("longitud_usuario"));

		// a fetch that fails leaves the stored position, and doesn't parse the last reply again
		ServiceHandler db = new ServiceHandler(app);
		// A distinct stored value, so a reparse of the earlier 4.6600 reply would show up here.
		db.updateRegisterPosicionConductor("4.6700", "-74.0700");
		db.close();
		// With the backend stopped, the next fetch fails.
		backend.stop();
		moveTo(4.68, -74.08);
		assertEquals("4.6700", requests().get(0).getLatitudConductor());
	}
}
