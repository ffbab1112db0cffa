/*
 * Covers the first-start screens in the order a user meets them: CondicionesServicioActivity,
 * CountyActivity and RegisterActivity. Tests reach into the activities' view fields, press their
 * buttons and check the next started activity, toasts and dialogs, the profile kept by
 * RegisterHandler and the users posted to backend.usuarios. Sign-up paths that go to the server
 * wait with waitFor, because the form finishes or toasts only once its request returns;
 * failsSaying holds the shared checks for a refused or unreachable server.
 */
package com.co.cynelix.tuconductorelegido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The first start's screens: terms, country choice and sign-up. */
public class SignUpTest extends AppHarness {

	@Test
	public void theTermsLoadAndTheTickedBoxOpensTheCountryChoice() {
		CondicionesServicioActivity terms = start(CondicionesServicioActivity.class);
		// Only the last URL handed to the WebView is checked, not the page's content.
		assertEquals("https://www.app-terms.example/condiciones_tce.php",
				shadowOf(terms.wv_condiciones).getLastLoadedUrl());

		terms.checkBox1.setChecked(true);
		terms.tv_confirmar_condiciones.performClick();
		nextStarted(CountyActivity.class);
		// Finishing the terms means back from the country choice does not return to them.
		assertTrue(terms.isFinishing());
	}

	@Test
	public void declinedTermsWipeTheStoredProfileAndClose() throws Exception {
		storeProfile("colombia");
		CondicionesServicioActivity terms = start(CondicionesServicioActivity.class);
		// Confirming with the box unticked counts as declining: the stored profile is wiped and
		// the screen closes without opening another.
		terms.tv_confirmar_condiciones.performClick();

		assertTrue(new RegisterHandler(app).getAllRegisters().isEmpty());
		assertTrue(terms.isFinishing());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theCountryChoiceShowsThePromptThenOpensSignUpWithTheCountrysKey() {
		CountyActivity county = start(CountyActivity.class);
		Spinner spinner = county.spinner1;
		// Four entries with the prompt at 0; the prompt toast already shows right after start,
		// before any choice is made.
		assertEquals(4, spinner.getCount());
		assertEquals("Selecciona un pais", ShadowToast.getTextOfLatestToast());

		spinner.setSelection(2);
		idle(0);
		// Position 2 passes the lower-case key panama, while the shown names at 1 and 3 are
		// capitalised.
		assertEquals("panama", nextStarted(RegisterActivity.class).getStringExtra("country"));
		assertEquals("Colombia", spinner.getItemAtPosition(1));
		assertEquals("Ecuador", spinner.getItemAtPosition(3));
	}

	private RegisterActivity signUp(String country) {
		return start(RegisterActivity.class, new Intent(app, RegisterActivity.class).putExtra("country", country));
	}

	@Test
	public void theCityFieldSuggestsTheCountrysCities() throws Exception {
		RegisterActivity form = signUp("ecuador");
		// The key ecuador is shown as Ecuador, and the city adapter holds only that country's
		// cities.
		assertEquals("Ecuador", form.et_country_select.getText().toString());
		List<Object> cities = new ArrayList<>();
		ListAdapter adapter = form.act_ciudad.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			cities.add(adapter.getItem(i));
		}
		assertTrue(cities.contains("Quito"));
		assertFalse(cities.contains("Bogotá"));

		// typing, a key at a time, keeps one listener on the field
		for (char key : "Quito".toCharArray()) {
			form.act_ciudad.append(String.valueOf(key));
		}
		// mListeners is TextView's private list of text watchers; the count of the activity in it
		// stays 1 only if typing five keys never registers it again.
		Field listeners = TextView.class.getDeclaredField("mListeners");
		listeners.setAccessible(true);
		assertEquals(1, Collections.frequency((List<?>) listeners.get(form.act_ciudad), form));
	}

	@Test
	public void theChecksGiveTheirMessagesInOrder() {
		// A null country leaves form.country empty, so the country check can be reached; the null
		// slot in fields stands for that step, which sets form.country directly.
		RegisterActivity form = signUp(null);
		TextView[] fields = {form.et_nombre, form.et_correo, form.et_telefono, null, form.act_ciudad, form.et_direccion};
		String[] values = {"Ana Ruiz", "ana@correo.co", "3001112233", null, "Bogotá", "Calle 100 # 15-20"};
		String[] messages = {"Ingresa un nombre valido", "Ingresa un correo valido", "Ingresa un telefono valido",
				"Selecciona un pais", "Ingresa una ciudad valida", "Ingresa una direccion valida"};
		// Each press fails on the first empty value, then that value is filled: press 1 gives the
		// name message, press 2 the email one, and so on to the address on press 6.
		for (int i = 0; i < fields.length; i++) {
			form.tv_confirmar_registro.performClick();
			assertEquals(messages[i], form.tv_mensaje_error.getText().toString());
			if (fields[i] == null) {
				form.country = "colombia";
			} else {
				fields[i].setText(values[i]);
			}
		}
		// ana@correo is refused though every other field is now valid, so the email check does
		// more than test for text.
		form.et_correo.setText("ana@correo");
		form.tv_confirmar_registro.performClick();
		assertEquals("Ingresa un correo valido", form.tv_mensaje_error.getText().toString());
		assertTrue(backend.usuarios.isEmpty());
	}

	/**
	 * Fills everything except the country, which comes from the intent extra, then presses
	 * confirm.
	 */
	private void fill(RegisterActivity form, String email) {
		form.et_nombre.setText("Ana Ruiz");
		form.et_correo.setText(email);
		form.et_telefono.setText("3001112233");
		form.act_ciudad.setText("Bogotá");
		form.et_direccion.setText("Calle 100 # 15-20");
		form.tv_confirmar_registro.performClick();
	}

	@Test
	public void aValidFormPostsStoresTheProfileAndOpensHome() throws Exception {
		RegisterActivity form = signUp("colombia");
		fill(form, "ana@correo.co");
		// Finishing follows the server's reply, hence polling instead of checking at once.
		waitFor(() -> form.isFinishing());

		assertEquals("colombia", backend.usuarios.get(0).get("pais"));
		assertEquals("Bogotá", backend.usuarios.get(0).get("ciudad"));
		GetRegister profile = new RegisterHandler(app).getAllRegisters().get(0);
		assertEquals("Ana Ruiz", profile.getName());
		assertEquals("3001112233", profile.getPhoneNumber());
		assertEquals("ana@correo.co", profile.getEmail());
		assertEquals("colombia", profile.getCountry());
		assertEquals("Calle 100 # 15-20", profile.getAddress());
		nextStarted(MainActivity.class);
	}

	@Test
	public void aRegisteredEmailSaysTheUserExistsAndLeavesTheFormUsable() throws Exception {
		storeProfile("colombia");
		new RegisterHandler(app).deleteallRegisters();
		RegisterActivity form = signUp("colombia");
		failsSaying(form, "Usuario ya existe");

		fill(form, "otra@correo.co");
		waitFor(() -> form.isFinishing());
		// Two users: the one storeProfile made and the new one; the refused attempt added none.
		assertEquals(2, backend.usuarios.size());
	}

	@Test
	public void anUnreachableServerSaysSoAndLeavesTheFormUsable() throws Exception {
		backend.stop();
		RegisterActivity form = signUp("colombia");
		failsSaying(form, "Revisa tu conexion a internet");
	}

	/** Sends the form, which says the message and stays usable, with no profile stored. */
	private void failsSaying(RegisterActivity form, String message) throws Exception {
		fill(form, "ana@correo.co");
		waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
		// Whatever dialog was shown last must be closed again, so the form can be used for another
		// try.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(form.isFinishing());
		assertTrue(new RegisterHandler(app).getAllRegisters().isEmpty());
	}

	@Test
	public void withoutNetworkSignUpSaysSo() {
		// With no active network the form complains as soon as it opens, in a dialog, and with an
		// accent that the server-failure toast lacks.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		signUp("colombia");
		assertEquals("Revisa tu conexión a internet", dialogMessage());
	}
}
