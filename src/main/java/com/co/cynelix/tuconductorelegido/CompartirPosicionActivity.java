/*
 * Shows a saved map capture image and lets the user share their current position by email or SMS.
 * On creation it decodes the JPEG stored in the external storage folder, then reads every row from
 * ServiceHandler into fields, keeping the values of the last row. Each of the two image buttons
 * opens a dialog built from the same "mensaje" layout, which has a single text field. Confirming
 * builds a message from those fields plus a map link made of latitude and longitude. Back
 * navigation returns to ConductorYaActivity.
 */
package com.co.cynelix.tuconductorelegido;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.SmsManager;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class CompartirPosicionActivity extends Activity {

	ImageView iv_imagen_posicion, iv_email, iv_sms;
	/**
	 * Filled from the stored service rows in onCreate and read later by both click listeners; if
	 * no rows exist they stay null and the concatenated texts show "null".
	 */
	String latitud, longitud, nombre, direccion, ciudad, telefono_conductor,
			nombre_conductor, telefono, filepath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compartir_posicion);

		iv_imagen_posicion = (ImageView) findViewById(R.id.iv_imagen_posicion);
		iv_email = (ImageView) findViewById(R.id.iv_email);
		iv_sms = (ImageView) findViewById(R.id.iv_sms);

		// Save the path and image name into a string
		filepath = Environment.getExternalStorageDirectory() + "/TuConductorElegidoData/captura_mapa.jpg";
		

		// Create object of FileInputStream and set src to the image
		FileInputStream fis = null;
		File imagefile = new File(filepath);
		
		// If the file is missing, the exception is only printed and fis stays null.
		try {
			fis = new FileInputStream(imagefile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// Create object of bitmapfactory's option method for further option use
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 1 decodes the image at full resolution, without downscaling.
		options.inSampleSize = 1;
		// Create object of bitmap and pass the fileinputstream on to it
		Bitmap bm = BitmapFactory.decodeStream(fis, null, options);
		try {
			// The stream is closed right after decoding because the bitmap no longer needs it; the
			// null check covers the missing-file case.
			if (fis != null) fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Set the decoded bitmap into ImageView
		iv_imagen_posicion.setImageBitmap(bm);
		
		ServiceHandler db_compartir = new ServiceHandler(this);
		List<GetDataService> data_compartir = db_compartir
				.getAllRegisters();
		// Each iteration overwrites the fields, so with several rows only the last row's values
		// remain.
		for (GetDataService cn : data_compartir) {
			nombre = cn.getNombre();
			nombre_conductor = cn.getNombreConductor();
			direccion = cn.getDireccion();
			telefono_conductor = cn.getTelefonoConductor();
			telefono = cn.getTelefono();
			latitud = cn.getLatitud();
			longitud = cn.getLongitud();
			ciudad = cn.getCiudad();
		}
		
		iv_email.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View view) {

				LayoutInflater layoutInflater = LayoutInflater
						.from(CompartirPosicionActivity.this);
				View promptsView = layoutInflater.inflate(R.layout.mensaje,
						null);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						CompartirPosicionActivity.this);

				alertDialogBuilder.setView(promptsView);

				// The field comes from the inflated dialog view, not the activity layout, so it is
				// looked up on promptsView; it is final so the button listener can read it.
				final EditText userInput = (EditText) promptsView
						.findViewById(R.id.editTextDialogUserInput);

				userInput.setHint("Ingresa un correo electronico");
				userInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

				// set dialog message
				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton("Enviar",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										final String destino = userInput
												.getText().toString();

										// The position is sent as a query link; for example,
										// latitude 4.6 and longitude -74.08 give a link ending in
										// "?q=4.6,-74.08".
										final String url = "https://maps.google.com/?q="
												+ latitud + "," + longitud;

										final SpannableStringBuilder builder = new SpannableStringBuilder();
										// start is 0 and end is the link length, so the URLSpan
										// covers the whole builder text.
										final int start = builder.length();
										builder.append(url);
										final int end = builder.length();

										final URLSpan urlSpan = new URLSpan(url);

										builder.setSpan(urlSpan, start, end,
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

										// Send Mail.
										final Intent intent_send = new Intent(
												Intent.ACTION_SEND);

										intent_send
												.setType("message/rfc822");
										// EXTRA_EMAIL takes an array, so the single typed address
										// is wrapped in a one-element array.
										intent_send.putExtra(Intent.EXTRA_EMAIL,
												new String[] { destino });
										intent_send
												.putExtra(Intent.EXTRA_SUBJECT,
														"Mi ubicación actual "
																+ nombre
																+ " - Tu Conductor Elegido");
										intent_send
												.putExtra(
														Intent.EXTRA_TEXT,
														"::Tu Conductor Elegido::"															
																+ "\n\n'"
																+ nombre
																+ "' ha solicitado un conductor elegido y desea que conozcas su ubicación actual y los datos del servicio:"
																+ "\n\nConductor Asignado: "
																+ nombre_conductor
																+ "\nTeléfono Conductor: "
																+ telefono_conductor
																+ "\n\nUbicacion Actual: \n"
																+ builder
																+ "\n\nCordialmente,"
																+ "\nEquipo de ::Tu Conductor Elegido::");				
										// The capture file decoded in onCreate is attached as a
										// file Uri.
										intent_send.putExtra(Intent.EXTRA_STREAM,
										Uri.fromFile(new File(filepath)));
										// This call replaces the earlier message/rfc822 type, so
										// the chooser offers apps that accept image/jpg.
										intent_send.setType("image/jpg");
										// A chooser lets the user pick the mail app instead of
										// launching a default one.
										startActivity(
												Intent.createChooser(
														intent_send,
														"Select email application."));

									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Cancel only closes the dialog; nothing is sent.
										dialog.cancel();
									}
								});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
				// show it
				alertDialog.show();
			}
		});
		iv_sms.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View view) {

				LayoutInflater layoutInflater = LayoutInflater
						.from(CompartirPosicionActivity.this);
				View promptsView = layoutInflater.inflate(R.layout.mensaje,
						null);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						CompartirPosicionActivity.this);

				alertDialogBuilder.setView(promptsView);

				final EditText userInput = (EditText) promptsView
						.findViewById(R.id.editTextDialogUserInput);

				userInput.setHint("Ingresa un numero telefonico");
				// The phone input type brings up a numeric keypad for the destination number.
				userInput.setInputType(InputType.TYPE_CLASS_PHONE);
				
				// set dialog message
				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton("Enviar",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										final String telefono_destino = userInput
												.getText().toString();
										// The platform refuses an empty destination.
										if (telefono_destino.isEmpty()) {
											// Shows a notice and returns without sending; the
											// input dialog has already closed, so the user must
											// tap the SMS button again.
											AlertDialog alertDialog = new AlertDialog.Builder(CompartirPosicionActivity.this).create();
											alertDialog.setTitle("Tu Conductor Elegido");
											alertDialog.setMessage("Ingresa un numero telefonico");
											alertDialog.show();
											return;
										}

										final String url = "https://maps.google.com/?q="
												+ latitud + "," + longitud;
										
										String mensaje;

										// With no assigned driver, the short text holds only the
										// name and link; otherwise it adds the driver's name and
										// phone, so a driver "D" with phone "300" adds the line
										// "::Mi Conductor: D - 300".
										if (nombre_conductor == null || nombre_conductor.equals("")) {
											
											mensaje = "::Tu Conductor Elegido:: - "+ nombre +"\n::Mi ubicacion actual:\n"+ url;
											
										}else {
											
											mensaje = "::Tu Conductor Elegido:: - "+ nombre +"\n::Mi Conductor: "+ nombre_conductor +" - "+ telefono_conductor+"\n"+ url;										
										}

										 
										SmsManager manejador = SmsManager.getDefault();
										// No sent or delivery intents are passed, so the
										// confirmation below appears right after the call, not on
										// a delivery report. A text longer than one SMS goes in parts.
										manejador.sendMultipartTextMessage(telefono_destino, null, manejador.divideMessage(mensaje), null, null);
										
										// This dialog is built separately from the input dialog,
										// which the positive button has already dismissed.
										AlertDialog alertDialog = new AlertDialog.Builder(CompartirPosicionActivity.this).create();
										alertDialog.setTitle("Tu Conductor Elegido");
										alertDialog.setCancelable(true);
										alertDialog.setMessage("Mensaje enviado correctamente a: "+ telefono_destino);
										alertDialog.show();

									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
				// show it
				alertDialog.show();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Starts ConductorYaActivity and finishes this screen before the default back handling
		// runs.
		Intent i = new Intent(this, ConductorYaActivity.class);
		startActivity(i);
		finish();
		super.onBackPressed();
	}
}
