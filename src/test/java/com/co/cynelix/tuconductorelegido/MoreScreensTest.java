/*
 * Covers the extra-services menu and its request form, and the sponsor screen with its code check
 * and events page. It also covers the tips screen and where the back key leads on each screen. A
 * service request is checked against the email intent, the backend's servicios record and the
 * confirming dialog.
 */
package com.co.cynelix.tuconductorelegido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** More services, the sponsor, its code, tips and web pages, and every screen's back key. */
public class MoreScreensTest extends AppHarness {

	@Test
	public void eachServiceOpensTheFormWithItsLabel() {
		MasServiciosActivity services = start(MasServiciosActivity.class);
		ImageView[] buttons = {services.iv_servicio_domicilios, services.iv_conductor_por_horas,
				services.iv_vehiculo_blindado, services.iv_escolta};
		String[] labels = {"Mensajeria y Domicilios", "Conductor por Horas", "Vehiculo Blindado", "Servicio Escolta"};
		// Buttons and labels are paired by index, so both arrays must keep the same length and
		// order.
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].performClick();
			assertEquals(labels[i], nextStarted(SolicitarServiciosActivity.class).getStringExtra("servicio"));
		}
	}

	@Test
	public void sendingAServiceEmailsItPostsItAndConfirms() throws Exception {
		storeProfile("colombia");
		// Called before the form opens, so the hour the app writes into fecha is known in advance.
		String hour = afternoon();
		SolicitarServiciosActivity form = start(SolicitarServiciosActivity.class,
				new Intent(app, SolicitarServiciosActivity.class).putExtra("servicio", "Servicio Escolta"));
		form.et_descripcion.setText("Dos escoltas el sábado");
		form.tv_enviar_solicitud_servicio.performClick();

		// The chooser's wrapped intent is the email. Its text carries the profile's name, phone,
		// email and city, then the service and the typed description.
		Intent email = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("solicitudes@servicios.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		String text = email.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("Nombre de Usuario: Ana Ruiz\nTelefono de Contacto: 3001112233"
				+ "\nEmail Contacto: ana@correo.co\nCiudad: Bogotá"));
		assertTrue(text.contains("Servicio Solicitado: Servicio Escolta\nObservaciones de Servicio: Dos escoltas el sábado"));
		Map<String, String> posted = backend.servicios.get(0);
		assertEquals("ana@correo.co", posted.get("email"));
		assertEquals("colombia", posted.get("pais"));
		assertEquals("Servicio Escolta", posted.get("servicio"));
		// Characters 11 and 12 of fecha hold the hour, as in a day-month-year text followed by the
		// time.
		assertEquals(hour, posted.get("fecha").substring(11, 13));
		assertEquals("Tu solicitud ha sido enviada, en poco tiempo serás contactado.", dialogMessage());
	}

	@Test
	public void theSponsorOpensCodeValidationAndItsEvents() {
		BavariaActivity sponsor = start(BavariaActivity.class);
		sponsor.iv_conductor_gratuito.performClick();
		nextStarted(ValidarCodigoActivity.class);

		sponsor.iv_eventos.performClick();
		// The events button starts the web screen, which loads the page named in its url extra.
		ShowWebActivity web = follow(ShowWebActivity.class);
		assertEquals("http://www.sponsor.example", ((ShadowWebView) shadowOf(web.wv_web)).getLastLoadedUrl());
	}

	@Test
	public void aValidCodeMakesTheDriverFreeAndOpensTheMap() {
		storeRequest("1", "asignado", "Carlos Pérez");
		ValidarCodigoActivity code = start(ValidarCodigoActivity.class);
		code.et_codigo.setText("BAV2026");
		// A valid code switches the stored request to the free-driver service type and opens the
		// map.
		code.tv_validar_codigo.performClick();

		assertEquals("CONDUCTOR GRATUITO", requests().get(0).getTiposervicio());
		nextStarted(ConductorYaActivity.class);
	}

	@Test
	public void anyOtherCodeIsNotValid() {
		ValidarCodigoActivity code = start(ValidarCodigoActivity.class);
		// A code one character away from the valid one is refused: a dialog appears and no screen
		// opens.
		code.et_codigo.setText("BAV2025");
		code.tv_validar_codigo.performClick();

		assertEquals("Codigo No Valido", dialogMessage());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theTipsShow() {
		ViewGroup tips = (ViewGroup) ((ViewGroup) start(TipsActivity.class).findViewById(android.R.id.content)).getChildAt(0);
		// The layout's second child must hold the first tip from the string resources.
		assertEquals(app.getString(R.string.tip_1), ((TextView) tips.getChildAt(1)).getText().toString());
	}

	@Test
	public void eachBackKeyGoesWhereItsScreenSays() {
		// Each pair is a screen and the screen its back key starts; every first screen must also
		// finish.
		Object[][] backs = {
				{ConductorYaActivity.class, MainActivity.class}, {SolicitudActivity.class, ConductorYaActivity.class},
				{Connect_GCM.class, ConductorYaActivity.class}, {CompartirPosicionActivity.class, ConductorYaActivity.class},
				{MasServiciosActivity.class, MainActivity.class}, {BavariaActivity.class, MainActivity.class},
				{ValidarCodigoActivity.class, BavariaActivity.class}};
		for (Object[] back : backs) {
			@SuppressWarnings("unchecked")
			Activity screen = start((Class<? extends Activity>) back[0]);
			screen.onBackPressed();
			assertTrue(screen.isFinishing());
			nextStarted((Class<? extends Activity>) back[1]);
		}
		// Screens that need extras are started with them. The driver screen returns to Connect_GCM
		// and the service form returns to the services menu.
		Activity driverData = start(Datos_Conductor_Activity.class,
				new Intent(app, Datos_Conductor_Activity.class).putExtra("mensaje", ""));
		driverData.onBackPressed();
		nextStarted(Connect_GCM.class);
		Activity serviceForm = start(SolicitarServiciosActivity.class,
				new Intent(app, SolicitarServiciosActivity.class).putExtra("servicio", "Servicio Escolta"));
		serviceForm.onBackPressed();
		nextStarted(MasServiciosActivity.class);
		// These screens finish on back and start nothing.
		for (Class<? extends Activity> closes : new Class[] {CondicionesServicioActivity.class, CountyActivity.class,
				RegisterActivity.class, SplashActivity.class}) {
			Activity screen = start(closes);
			screen.onBackPressed();
			assertTrue(screen.isFinishing());
			assertEquals(null, shadowOf(app).getNextStartedActivity());
		}
	}
}
