/*
 * Exercises three screens, each against a request seeded by storeRequest and the local backend:
 * the driver data screen, the full-size photo screen and the position-sharing screen. The tests
 * check what each screen shows, which screens and intents it starts, and what it posts or texts.
 */
package com.co.cynelix.tuconductorelegido;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageView;

import java.util.Base64;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;

/** The assigned driver's data, the full photo and sharing the position. */
public class DriverTest extends AppHarness {

	Datos_Conductor_Activity driverData(String mensaje) {
		// An assigned request must be stored first, because the screen reads the driver's data
		// from it.
		storeRequest("1", "asignado", "Carlos Pérez");
		return start(Datos_Conductor_Activity.class,
				new Intent(app, Datos_Conductor_Activity.class).putExtra("mensaje", mensaje));
	}

	static Bitmap shown(ImageView view) {
		// Throws ClassCastException when the view holds no BitmapDrawable, so the tests call it
		// only where a photo is expected.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void driverDataShowsTheDriverAndSwitchesAndTurnsThePhotos() {
		Datos_Conductor_Activity data = driverData("");
		assertEquals("Carlos Pérez", data.tv_nombre_conductor.getText().toString());
		assertEquals("CONDUCTOR PAGO", data.tv_tipo_servicio.getText().toString());
		assertEquals("3001234567", data.tv_telefono_conductor.getText().toString());
		// Widths tell the photos apart: 120 is the first photo, 160 the second, and after a turn
		// the shown bitmap is 100 wide.
		assertEquals(120, shown(data.iv_foto_conductor).getWidth());

		data.iv_forward.performClick();
		assertEquals(160, shown(data.iv_foto_conductor).getWidth());
		assertEquals(View.VISIBLE, data.iv_back.getVisibility());
		assertEquals(View.INVISIBLE, data.iv_forward.getVisibility());
		data.iv_rotate.performClick();
		assertEquals(100, shown(data.iv_foto_conductor).getWidth());
		data.iv_back.performClick();
		// Back shows 120 again, so the turn applied to the second photo does not carry over to the
		// first.
		assertEquals(120, shown(data.iv_foto_conductor).getWidth());

		data.iv_foto_conductor.performClick();
		// The full-photo screen receives data.res as its foto extra, the same text form the third
		// test builds by Base64-encoding a photo file.
		assertEquals(data.res, nextStarted(ShowImage.class).getStringExtra("foto"));
	}

	@Test
	public void driverDataShowsAnIncomingMessageSendsOneAndDials() {
		Datos_Conductor_Activity data = driverData("Llego en 5 minutos");
		assertEquals("Llego en 5 minutos", dialogMessage());

		data.btn_mensaje_conductor.performClick();
		answerDialog("Estoy en la puerta");
		// id_destino is the "11" field that storeRequest puts on the request.
		assertEquals("11", backend.mensajes.get(0).get("id_destino"));
		assertEquals("Estoy en la puerta", backend.mensajes.get(0).get("mensaje"));

		data.btn_llamar_conductor.performClick();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:3001234567", call.getDataString());
	}

	@Test
	public void theFullPhotoTurnsOnEachTapAndBackReturnsToDriverData() throws Exception {
		// Encoded the same way as the foto extra the driver screen passes; it decodes to the
		// 120-wide first photo.
		String foto = Base64.getEncoder().encodeToString(
				java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/backend/img/conductor_1.jpg")));
		ShowImage full = start(ShowImage.class, new Intent(app, ShowImage.class).putExtra("foto", foto));
		assertEquals(120, shown(full.iv_foto).getWidth());
		full.iv_foto.performClick();
		assertEquals(160, shown(full.iv_foto).getWidth());

		full.onBackPressed();
		// Back from the full photo reopens the driver screen with an empty mensaje extra.
		assertEquals("", nextStarted(Datos_Conductor_Activity.class).getStringExtra("mensaje"));
	}

	@Test
	public void tapsWithoutAPhotoDoNothing() {
		Datos_Conductor_Activity data = start(Datos_Conductor_Activity.class,
				new Intent(app, Datos_Conductor_Activity.class).putExtra("mensaje", ""));
		// With no stored request there is no photo, so the tap starts nothing. ShowImage without a
		// foto extra likewise still has no drawable after a tap.
		data.iv_foto_conductor.performClick();
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		ShowImage full = start(ShowImage.class);
		full.iv_foto.performClick();
		assertEquals(null, full.iv_foto.getDrawable());
	}

	@Test
	public void shareTextsThePositionWithTheDriverInAsManyPartsAsItTakes() {
		// A name this long pushes the text past one SMS part, so the message has to go as two
		// parts.
		String driver = "Carlos Alberto Pérez Villamizar de la Cruz Santander Ospina";
		storeRequest("1", "asignado", driver);
		CompartirPosicionActivity share = start(CompartirPosicionActivity.class);
		share.iv_sms.performClick();
		// An empty number is refused with a dialog, and nothing is sent.
		answerDialog("");
		assertEquals("Ingresa un numero telefonico", dialogMessage());
		assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());

		share.iv_sms.performClick();
		answerDialog("3157654321");
		ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals("3157654321", sms.getDestinationAddress());
		assertEquals(2, sms.getParts().size());
		// Joined, the parts give back the whole text: the profile's name, the driver and the
		// driver's phone, then a map link at the stored request's 4.65,-74.05.
		assertEquals("::Tu Conductor Elegido:: - Ana Ruiz\n::Mi Conductor: " + driver + " - 3001234567\n"
				+ "https://maps.google.com/?q=4.65,-74.05", String.join("", sms.getParts()));
		assertEquals("Mensaje enviado correctamente a: 3157654321", dialogMessage());
	}
}
