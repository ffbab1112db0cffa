/*
 * Starts SplashActivity for each start-up case: no network, first start, and a later start with a
 * stored profile and request. Each test idles the main looper 2000 ms so the splash gets past its
 * delay, then checks the dialog, the activity opened next, the app folder, and what the start did
 * to the stored request and the backend.
 */
package com.co.cynelix.tuconductorelegido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SplashActivityTest extends AppHarness {

	@Test
	public void withoutNetworkTheDialogClosesTheApp() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SplashActivity splash = start(SplashActivity.class);
		idle(2000);

		assertEquals("Revisa tu conexión de datos", dialogMessage());
		// Pressing the dialog's positive button is what finishes the splash.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void firstStartOpensTheTerms() {
		SplashActivity splash = start(SplashActivity.class);
		idle(2000);
		nextStarted(CondicionesServicioActivity.class);
		assertTrue(splash.isFinishing());
		assertTrue(appFolder().isDirectory());
	}

	@Test
	public void laterStartSavesTheBannerChecksTheRequestRegistersAndOpensHome() throws Exception {
		storeProfile("ecuador");
		// Request 7 is stored locally but unknown to the backend, so the start-up check drops it;
		// in anActiveRequestIsKept the server knows the id and the row stays.
		storeRequest("7", "Pendiente por asignar", "");
		start(SplashActivity.class);
		idle(2000);

		nextStarted(MainActivity.class);
		// the backend holds no request 7
		assertTrue(requests().isEmpty());
		File banner = new File(appFolder(), "banner.jpg");
		// The banner is written in the background, so its length is polled before the image, 300
		// pixels wide, is decoded.
		waitFor(() -> banner.length() > 0);
		byte[] jpeg = Files.readAllBytes(banner.toPath());
		assertEquals(300, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());

		// The registration id reaches the backend only after the queued GCM service runs; with the
		// GCMRegistrar stub the id depends only on the package and sender ids.
		deliverServices();
		String registrationId = backend.usuarios.get(0).get("registrationId");
		assertNotNull(registrationId);
		assertEquals(GCMIntentService.registration_id(), registrationId);
	}

	@Test
	public void anActiveRequestIsKept() throws Exception {
		storeProfile("colombia");
		Map<String, String> request = new HashMap<>();
		request.put("id", "1");
		request.put("estado", "asignado");
		backend.solicitudes.add(request);
		storeRequest("1", "asignado", "Carlos Pérez");
		start(SplashActivity.class);
		idle(2000);

		assertEquals("1", requests().get(0).getId_servicio());
	}
}
