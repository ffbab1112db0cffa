/*
 * Exercises SolicitudActivity, the request form, and Connect_GCM, the status screen, against the
 * harness's backend. The form tests fill its fields, press continue and check what was posted to
 * backend.solicitudes, what was stored through requests(), which dialog text showed and which
 * activity started next. The status tests seed a stored request and, where the server must know
 * it, a matching map in backend.solicitudes, then read the views and drive the cancel flow,
 * including the cases where the backend is stopped.
 */
package com.co.cynelix.tuconductorelegido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The request form and the status screen that follows it. */
public class RequestTest extends AppHarness {

	/**
	 * Every extra is a String, coordinates included, and the country goes as the lower-case key.
	 */
	SolicitudActivity form() {
		return start(SolicitudActivity.class, new Intent(app, SolicitudActivity.class)
				.putExtra("nombre", "Ana Ruiz").putExtra("direccion", "Calle 100 # 15-20")
				.putExtra("latitud", "4.65").putExtra("longitud", "-74.05")
				.putExtra("ciudad", "Bogotá").putExtra("pais", "colombia"));
	}

	@Test
	public void thePickersFillTheDateAndTime() {
		SolicitudActivity form = form();
		form.et_date.performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 11 is December and the field must read 24/12/2026.
		date.updateDate(2026, 11, 24);
		date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals("24/12/2026", form.et_date.getText().toString());

		// Each pair is hour and minute on a 24-hour clock, shown on a 12-hour clock with am or pm:
		// 21:05 gives 09:05 pm, noon stays 12:30 pm and hour 0 becomes 12:15 am, covering both
		// ends of the conversion.
		int[][] times = {{21, 5}, {12, 30}, {0, 15}};
		String[] shown = {"09:05 pm", "12:30 pm", "12:15 am"};
		for (int i = 0; i < times.length; i++) {
			form.et_time.performClick();
			TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
			time.updateTime(times[i][0], times[i][1]);
			time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle(0);
			assertEquals(shown[i], form.et_time.getText().toString());
		}
	}

	@Test
	public void theFormWantsAPlateThenADateAndTime() {
		SolicitudActivity form = form();
		// Checks run in order: with every field empty the plate is asked for first; the second
		// press has plate and date but no time, so the date and time check fails and nothing is
		// posted.
		form.tv_continuar_solicitud.performClick();
		assertEquals("Ingresa la placa de tu vehiculo", dialogMessage());

		form.et_placa.setText("ABC123");
		form.et_date.setText("24/12/2026");
		form.tv_continuar_solicitud.performClick();
		assertEquals("Ingrese una fecha y hora valida", dialogMessage());
		assertTrue(backend.solicitudes.isEmpty());
	}

	@Test
	public void aCompleteRequestPostsStoresItAndReturnsToTheMap() throws Exception {
		// Taken before the form starts, so the hour that the form stamps into fecha (characters 11
		// and 12) can be compared with it.
		String hour = afternoon();
		SolicitudActivity form = form();
		form.et_placa.setText("ABC123");
		form.et_date.setText("24/12/2026");
		form.et_time.setText("09:05 pm");
		form.et_direccion_destino.setText("Carrera 7 # 72-41");
		form.tv_continuar_solicitud.performClick();

		Map<String, String> posted = backend.solicitudes.get(0);
		assertEquals("Calle 100 # 15-20", posted.get("direccion"));
		// The posted service hour is the date field, one space, then the time field.
		assertEquals("24/12/2026 09:05 pm", posted.get("hora_servicio"));
		// The service type is posted though no field in this test sets it.
		assertEquals("CONDUCTOR PAGO", posted.get("servicio"));
		assertEquals("Carrera 7 # 72-41", posted.get("direccion_destino"));
		assertEquals(hour, posted.get("fecha").substring(11, 13));
		GetDataService stored = requests().get(0);
		assertEquals("1", stored.getId_servicio());
		assertEquals("Pendiente por asignar", stored.getEstadoSolicitud());
		assertEquals("Solicitud en proceso, estamos buscando un conductor.", dialogMessage());

		// the request form registers for push too
		assertEquals("com.google.android.c2dm.intent.REGISTRATION", shadowOf(app).getNextStartedService().getAction());
		// Cancelling the confirmation dialog, rather than pressing a button, is what sends the
		// user on to ConductorYaActivity.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle(0);
		nextStarted(ConductorYaActivity.class);
	}

	@Test
	public void aRequestThatDoesNotReachTheServerSaysSo() {
		// The backend stops before the form opens, so the post fails: the form must show its own
		// message, store nothing and start no activity.
		backend.stop();
		SolicitudActivity form = form();
		form.et_placa.setText("ABC123");
		form.et_date.setText("24/12/2026");
		form.et_time.setText("09:05 pm");
		form.tv_continuar_solicitud.performClick();

		assertEquals("No fue posible enviar la solicitud, intenta de nuevo", dialogMessage());
		assertTrue(requests().isEmpty());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aPendingRequestShowsProgressAndItsDialog() {
		storeRequest("1", "Pendiente por asignar", "");
		// With a pending request the screen shows the stored name and the address joined to the
		// city, a spinning progress bar and no driver button.
		Connect_GCM status = start(Connect_GCM.class);

		assertEquals("Ana Ruiz", status.tv_usuario_solicitud.getText().toString());
		assertEquals("Calle 100 # 15-20, Bogotá", status.tv_direccion_solicitud.getText().toString());
		assertEquals(View.VISIBLE, status.pb_asignacion.getVisibility());
		assertEquals(View.INVISIBLE, status.btn_datos_conductor.getVisibility());
		assertEquals("Solicitud en proceso, estamos buscando un conductor", dialogMessage());
	}

	@Test
	public void anAssignedRequestOffersTheDriverAndCanBeCancelled() {
		// The server's copy is kept by reference, so its estado and cancelado_por can be read back
		// once the cancel has gone through.
		Map<String, String> request = new HashMap<>();
		request.put("id", "1");
		request.put("estado", "asignado");
		backend.solicitudes.add(request);
		storeRequest("1", "asignado", "Carlos Pérez");
		Connect_GCM status = start(Connect_GCM.class);
		assertEquals("asignado", status.tv_estado_solicitud.getText().toString());
		assertEquals(View.VISIBLE, status.btn_datos_conductor.getVisibility());
		assertEquals(View.INVISIBLE, status.pb_asignacion.getVisibility());
		status.btn_datos_conductor.performClick();
		// Opened from the button, the driver screen gets an empty mensaje, whereas the message
		// push puts the text there.
		assertEquals("", nextStarted(Datos_Conductor_Activity.class).getStringExtra("mensaje"));

		status.btn_cancelar_mi_servicio.performClick();
		// The dialog's answer is the cancel reason; on success the server copy becomes cancelado
		// by usuario, the local row is deleted and the map screen opens.
		answerDialog("Ya no lo necesito");

		assertEquals("cancelado", request.get("estado"));
		assertEquals("usuario", request.get("cancelado_por"));
		assertTrue(requests().isEmpty());
		nextStarted(ConductorYaActivity.class);
	}

	@Test
	public void aCancelThatDoesNotReachTheServerKeepsTheRequest() {
		storeRequest("1", "asignado", "Carlos Pérez");
		Connect_GCM status = start(Connect_GCM.class);
		// The backend stops only after the screen is up, so only the cancel fails: a toast, the
		// row kept, no navigation.
		backend.stop();
		status.btn_cancelar_mi_servicio.performClick();
		answerDialog("Ya no lo necesito");

		assertEquals("Revisa tu conexión a internet", ShadowToast.getTextOfLatestToast());
		assertEquals(1, requests().size());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}
}
