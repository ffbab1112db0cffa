/*
 * Lets the user ask for an extra service whose name arrives as the "servicio" intent extra.
 * Tapping the send text reads the stored profile through RegisterHandler and opens an email app
 * with the request. It then posts the same request to a server and shows a confirmation dialog.
 * Back returns to MasServiciosActivity.
 */
package com.co.cynelix.tuconductorelegido;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SolicitarServiciosActivity extends Activity {
	
	String url;
	TextView tv_enviar_solicitud_servicio;
	String servicio;
	EditText et_descripcion;
	/**
	 * Filled from the profile table on each tap. They stay null if the table has no rows, and
	 * string concatenation then writes "null" into the email text.
	 */
	String name_db, phone_db, email_db, city_db, country;
	/**
	 * The single recipient placed in EXTRA_EMAIL for the request message.
	 */
	String dato_email = "solicitudes@servicios.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solicitar_servicios);
		
		tv_enviar_solicitud_servicio = (TextView)findViewById(R.id.tv_enviar_solicitud_servicio);
		et_descripcion = (EditText)findViewById(R.id.et_descripcion);
		
		// getExtras returns null when the starting intent carried no extras, so this activity must
		// be started with a "servicio" extra or onCreate throws.
		servicio = getIntent().getExtras().getString("servicio");

		
		tv_enviar_solicitud_servicio.setOnClickListener(new View.OnClickListener () {

			@Override
			public void onClick(View arg0) {	
				
				//Recibo datos de la base de datos para conformar el mensaje
				
				
				RegisterHandler db = new RegisterHandler(
						SolicitarServiciosActivity.this);

				Log.d("Reading: ", "Reading all contacts..");
				List<GetRegister> register = db.getAllRegisters();

				// Each row overwrites the five fields, so when several rows exist the last one
				// read supplies the data used below.
				for (GetRegister cn : register) {
					String log = "Id: " + cn.getID() + " ,Name: "
							+ cn.getName()
							+ " ,Phone: "
							+ cn.getPhoneNumber()
							+ " ,Email: "
							+ cn.getEmail()
							+ " ,City: "
							+ cn.getCity()
							+ " ,Address: "
							+ cn.getAddress();

					// Writing registers to log
					Log.d("Name: ", log);

					name_db = cn.getName();
					phone_db = cn.getPhoneNumber();
					email_db = cn.getEmail();
					city_db = cn.getCity();
					country = cn.getCountry();

				}

			  
				//Enviar datos por correo
				Intent intent_send = new Intent(Intent.ACTION_SEND);  
				intent_send.setType("message/rfc822") ;  
				intent_send.putExtra(Intent.EXTRA_EMAIL,  new String[]{dato_email});
				intent_send.putExtra(Intent.EXTRA_SUBJECT, "Nueva Solicitud - Tu Conductor Elegido");  
				intent_send.putExtra(Intent.EXTRA_TEXT, "Solicitud de MAS SERVICIOS " +
						"\n\nNombre de Usuario: "+ name_db + 
						"\nTelefono de Contacto: "+ phone_db + 
						"\nEmail Contacto: "+ email_db + 
						"\nCiudad: " + city_db+ 
						"\n\n" + "Servicio Solicitado: " + servicio +
						"\nObservaciones de Servicio: " + et_descripcion.getText().toString());
				// The chooser lets the user pick the email app. startActivity returns at once, so
				// the server post and dialog below run without waiting for the email to be sent.
				startActivity(Intent.createChooser(intent_send, "Select email application."));
		
				//Enviar datos a servidor para base de datos
				Calendar cal = new GregorianCalendar();
				Date date = cal.getTime();
				// The pattern gives zero-padded fields on a 24-hour clock in the device's default
				// time zone. For example, 3:07:05 PM formats its time part as 15:07:05.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String fecha = df.format(date);
				// Create data variable for sent values to server
				ArrayList<NameValuePair> postValores = new ArrayList<NameValuePair>();
				postValores.add(new BasicNameValuePair("nombre", name_db));
				postValores.add(new BasicNameValuePair("email", email_db));
				postValores.add(new BasicNameValuePair("telefono", phone_db));
				postValores.add(new BasicNameValuePair("pais", country));
				// City, address and both coordinates go to the server as "N/A", so the city read
				// from the profile reaches only the email.
				postValores.add(new BasicNameValuePair("ciudad", "N/A"));
				postValores.add(new BasicNameValuePair("direccion", "N/A"));
				postValores.add(new BasicNameValuePair("latitud", "N/A"));
				postValores.add(new BasicNameValuePair("longitud", "N/A"));
				postValores.add(new BasicNameValuePair("fecha", fecha));
				postValores.add(new BasicNameValuePair("servicio", servicio));
				postValores.add(new BasicNameValuePair("observaciones", et_descripcion.getText().toString()));
				// The same status text that ServiceHandler's updates look for on pending requests.
				postValores.add(new BasicNameValuePair("estado", "Pendiente por asignar"));
				try {
					CustomHttpClient.executeHttpPost(
							"https://www.servicios.example/events_servicio.php",
							postValores);
				} catch (Exception e) {
					// A failed post is only printed, and the confirmation dialog below is shown
					// either way.
					e.printStackTrace();
				}

				AlertDialog alertDialog = new AlertDialog.Builder(
						SolicitarServiciosActivity.this).create();
				alertDialog.setTitle("Tu Conductor Elegido");
				alertDialog.setCancelable(true);

				alertDialog
						.setMessage("Tu solicitud ha sido enviada, en poco tiempo serás contactado.");

				alertDialog.show();
				
			}
			
		});
	}
	
@Override
	public void onBackPressed(){
		// Opens a new MasServiciosActivity and finishes this one, so the request screen is not
		// kept behind it.
		Intent back = new Intent (SolicitarServiciosActivity.this, MasServiciosActivity.class);
		startActivity(back);	
		finish();
		super.onBackPressed();
	}

}
