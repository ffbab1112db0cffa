/*
 * Base class for the Robolectric tests. Before each test it starts a Backend and points tce.server
 * at its port, so every CustomHttpClient post reaches it; afterwards it clears the property,
 * restores the time zone and stops the backend. Two shadows replace the device's geocoder and its
 * SMS splitting. Helpers start screens, follow the intents the app fires, wait on background work,
 * seed the profile and request tables, and answer the app's dialogs.
 */
package com.co.cynelix.tuconductorelegido;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.widget.EditText;

import backend.Backend;
import host.AppHost;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Runs each test against a fresh backend replacement on this machine, with tce.server pointing
 * at it, and the app's screens started as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AppHarness.AnsweringGeocoder.class, AppHarness.DividingSmsManager.class})
public abstract class AppHarness {

	/** The geocoder of the device: every Geocoder answers with the address set here. */
	@Implements(Geocoder.class)
	public static class AnsweringGeocoder {
		/**
		 * Static, so it outlives a single test; startBackend resets it to null. While it is null,
		 * getFromLocation answers with an empty list.
		 */
		static String addressLine;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			List<Address> answer = new ArrayList<>();
			if (addressLine != null) {
				Address address = new Address(Locale.getDefault());
				address.setAddressLine(0, addressLine);
				address.setLocality("Bogotá");
				answer.add(address);
			}
			return answer;
		}
	}

	/** The device's SMS service: divides a text into parts as the phone does. */
	@Implements(SmsManager.class)
	public static class DividingSmsManager extends ShadowSmsManager {
		@Implementation
		protected ArrayList<String> divideMessage(String text) {
			// Uses the platform's own SMS splitting, so a long text gives the same number of parts
			// as on a phone and DriverTest can count them.
			return SmsMessage.fragmentText(text, 1);
		}
	}

	Backend backend;
	Application app;
	TimeZone zone;

	@Before
	public void startBackend() throws Exception {
		// Reset first, so a geocoder answer set by an earlier test never leaks into this one.
		AnsweringGeocoder.addressLine = null;
		zone = TimeZone.getDefault();
		// A new backend is started for each test, and the next line builds the property from its
		// port(). Any screen built later in the test posts to this instance.
		backend = Backend.start(0);
		System.setProperty("tce.server", "http://127.0.0.1:" + backend.port());
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopBackend() {
		// Undone even when afternoon() was never called, so the next test starts with no override
		// and the zone saved in startBackend.
		System.clearProperty("tce.server");
		TimeZone.setDefault(zone);
		backend.stop();
	}

	/** Sets the device's time zone to one where it is now 15:00 or later, and gives that hour. */
	String afternoon() {
		// Worked example: at UTC hour 20 the offset is (15-20+24)%24 = 19, which is over 14 and
		// becomes -5, so local time is 15. At UTC 3 it is 12, giving +12 and again 15. Offsets
		// stay within -9..+14.
		int offset = (15 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 24) % 24;
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 14 ? offset - 24 : offset)));
		// SimpleDateFormat takes the default zone when it is built, so the hour is read in the
		// zone just set.
		return new SimpleDateFormat("HH").format(new Date());
	}

	<T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// onCreate work and first layout have run when this returns.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	<T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(app, screen));
	}

	/** Starts the screen that the app asked for last, as Android would. */
	<T extends Activity> T follow(Class<T> screen) {
		// The intent the app fired is reused, so any extras it carries reach the new screen.
		Intent next = nextStarted(screen);
		return start(screen, next);
	}

	Intent nextStarted(Class<? extends Activity> screen) {
		// Takes the latest recorded start off Robolectric's list, so the same intent is never
		// matched twice. When nothing was started the test fails instead of returning null.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertTrue("no screen started", next != null);
		assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(screen.getName()));
		return next;
	}

	void idle(long millis) {
		// Advances the main looper's clock by millis and runs whatever falls due, so postDelayed
		// work fires without real waiting. Passing 0 runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds, while the app's threads work. */
	void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of 20 ms, about ten seconds. The sleep gives the app's own threads
		// time, and idle() then runs what they posted to the main thread.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	void deliverServices() throws Exception {
		AppHost.deliverServices(app);
	}

	/** A profile as sign-up stores it, registered with the backend too. */
	GetRegister storeProfile(String country) throws Exception {
		// The same name and email go to the backend's user list, under id 1, and to the local
		// profile table, so server and screens see one user.
		GetRegister profile = new GetRegister("Ana Ruiz", "3001112233", "ana@correo.co", country, "Bogotá",
				"Calle 100 # 15-20", "");
		Map<String, String> user = new HashMap<>();
		user.put("id", "1");
		user.put("nombre", profile.getName());
		user.put("email", profile.getEmail());
		backend.usuarios.add(user);
		RegisterHandler db = new RegisterHandler(app);
		db.addRegister(profile);
		db.close();
		return profile;
	}

	/** A request as SolicitudActivity stores it, in the given state. */
	void storeRequest(String id_servicio, String estado, String nombre_conductor) {
		ServiceHandler db = new ServiceHandler(app);
		// Only the id, the state and the driver's name vary. Other tests rely on the fixed service
		// type, the driver's phone, the user position 4.65/-74.05 and the driver position
		// 4.6510/-74.0550.
		db.addRegister(new GetDataService("Ana Ruiz", null, "Bogotá", "Calle 100 # 15-20", "4.65", "-74.05",
				"16-12-2026 08:00:00", "CONDUCTOR PAGO", estado, id_servicio, "", "", nombre_conductor,
				"ABC123", "3001234567", "11", "4.6510", "-74.0550"));
		db.close();
	}

	List<GetDataService> requests() {
		ServiceHandler db = new ServiceHandler(app);
		List<GetDataService> rows = db.getAllRegisters();
		db.close();
		return rows;
	}

	/** Types the text into the dialog's field and presses its positive button. */
	void answerDialog(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the click posted, such as a follow-up dialog, before the test looks at it.
		idle(0);
	}

	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null when no dialog has been shown yet. A dialog without a message gives the text
		// "null" through String.valueOf.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	static File appFolder() {
		// The app's folder on external storage, where the tests look for banner.jpg and
		// captura_mapa.jpg.
		return new File(Environment.getExternalStorageDirectory(), "TuConductorElegidoData");
	}
}
