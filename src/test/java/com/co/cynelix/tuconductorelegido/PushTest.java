/*
 * Drives GCMIntentService the way a push arrives: a test seeds stored requests through the
 * harness, starts the service with a RECEIVE intent carrying the server's XML in the extra
 * message, lets the queued service run, then checks the stored requests, the app folder and the
 * notifications held by Robolectric's NotificationManager shadow. The tipo element of the single
 * item picks the case (asignacion, mensaje, cancelacion or finalizacion), and an empty body must
 * change nothing.
 */
package com.co.cynelix.tuconductorelegido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Push messages, as the push service hands them to GCMIntentService. */
public class PushTest extends AppHarness {

	@Before
	public void appStarted() {
		// the splash makes the app's folder
		start(SplashActivity.class);
	}

	/**
	 * Under Robolectric, startService only records the intent, so deliverServices is needed to
	 * have the service handle it before the test's asserts run.
	 */
	void push(String xml) throws Exception {
		// The action and class name make the intent reach the service as a push would; the stub's
		// onHandleIntent passes every RECEIVE intent to onMessage.
		app.startService(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.setClassName(app, GCMIntentService.class.getName()).putExtra("message", xml));
		deliverServices();
	}

	/**
	 * Every test expects the push under test to have posted its notification first, at index 0.
	 */
	List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * The text is read from the extras bundle under EXTRA_TEXT; a notification without that key
	 * would throw here, on toString of null.
	 */
	static String text(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void asignacionStoresTheDriverSavesThePhotoAndNotifies() throws Exception {
		// One pending row gives the assignment something to update.
		storeRequest("1", "Pendiente por asignar", "");
		push("<items><item><tipo>asignacion</tipo><estado>asignado</estado><foto_conductor>f</foto_conductor>"
				+ "<nombre_conductor>Carlos Pérez</nombre_conductor><placa_conductor>ABC123</placa_conductor>"
				+ "<telefono_conductor>3001234567</telefono_conductor><id_conductor>11</id_conductor>"
				+ "<latitud_conductor>4.6510</latitud_conductor><longitud_conductor>-74.0550</longitud_conductor>"
				+ "</item></items>");

		GetDataService request = requests().get(0);
		assertEquals("asignado", request.getEstadoSolicitud());
		assertEquals("Carlos Pérez", request.getNombreConductor());
		assertEquals("3001234567", request.getTelefonoConductor());
		assertEquals("11", request.getIdConductor());
		assertEquals("-74.0550", request.getLongitudConductor());
		// The photo is only checked as a non-empty file named mi_conductor_foto.jpg in the app
		// folder.
		assertTrue(new File(appFolder(), "mi_conductor_foto.jpg").length() > 0);
		assertEquals("Ha sido asignado un conductor", text(notifications().get(0)));
	}

	@Test
	public void mensajeNotifiesWithTheTextOpeningTheDriverData() throws Exception {
		push("<items><item><tipo>mensaje</tipo><mensaje>Llego en 5 minutos</mensaje></item></items>");

		Notification notification = notifications().get(0);
		assertEquals("Nuevo Mensaje!!!", text(notification));
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Datos_Conductor_Activity.class.getName(), opens.getComponent().getClassName());
		assertEquals("Llego en 5 minutos", opens.getStringExtra("mensaje"));
	}

	@Test
	public void cancelacionDeletesThatRequestAndNotifies() throws Exception {
		storeRequest("1", "asignado", "Carlos Pérez");
		storeRequest("2", "Pendiente por asignar", "");
		// Request 1 matches id_cancel_service and goes; request 2 must stay, which shows the
		// delete works by id and not on every row.
		push("<items><item><tipo>cancelacion</tipo><id_cancel_service>1</id_cancel_service></item></items>");

		assertEquals(1, requests().size());
		assertEquals("2", requests().get(0).getId_servicio());
		assertEquals("Servicio cancelado por conductor", text(notifications().get(0)));
	}

	@Test
	public void finalizacionDeletesAllAndNotifies() throws Exception {
		storeRequest("1", "asignado", "Carlos Pérez");
		storeRequest("2", "Pendiente por asignar", "");
		// The item carries no id, yet every stored request goes, whatever its state.
		push("<items><item><tipo>finalizacion</tipo></item></items>");

		assertTrue(requests().isEmpty());
		assertEquals("Servicio Finalizado", text(notifications().get(0)));
	}

	@Test
	public void anEmptyMessageChangesNothing() throws Exception {
		storeRequest("1", "Pendiente por asignar", "");
		// An empty string is not XML, so no branch should run: the pending state stays and no
		// notification is posted.
		push("");

		assertEquals("Pendiente por asignar", requests().get(0).getEstadoSolicitud());
		assertTrue(notifications().isEmpty());
	}
}
