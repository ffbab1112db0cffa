/*
 * Shows the assigned driver from the locally stored service record and downloads two images for
 * that driver as Base64 text: one requested with transaccion "foto_conductor" and one with
 * "foto_cedula". The user can switch between the two images, rotate the one shown, open it
 * full-size in ShowImage, send the driver a message, or call them. The fields imagen and
 * bmp_actual record which image is on screen and are shared by the switch, rotate and full-size
 * handlers. A non-empty "mensaje" extra is shown in a dialog on entry.
 */
package com.co.cynelix.tuconductorelegido;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Datos_Conductor_Activity extends Activity {

	TextView tv_nombre_conductor, tv_tipo_servicio, tv_telefono_conductor;
	ImageView iv_foto_conductor, iv_back, iv_forward, iv_rotate;
	Button btn_mensaje_conductor, btn_llamar_conductor;

	/**
	 * res and res1 keep the cleaned Base64 text of the two images; ShowImage receives this text,
	 * not a bitmap.
	 */
	String id_cond, nombre_conductor, country, url, res, res1, telefono, mensaje, mensaje_entrante, imagen;

	/**
	 * bmp_actual is whichever bitmap is on screen and is the only one rotated; the other two
	 * always stay as decoded.
	 */
	protected Bitmap photo, bmp_actual, bmp_foto_conductor, bmp_cedula_conductor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datos__conductor_);

		tv_nombre_conductor = (TextView) findViewById(R.id.tv_nombre_conductor);
		tv_tipo_servicio = (TextView) findViewById(R.id.tv_tipo_servicio);
		tv_telefono_conductor = (TextView) findViewById(R.id.tv_telefono_conductor);
		iv_foto_conductor = (ImageView) findViewById(R.id.iv_foto_conductor);
		btn_mensaje_conductor = (Button) findViewById(R.id.btn_mensaje_conductor);
		btn_llamar_conductor = (Button) findViewById(R.id.btn_llamar_conductor);
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_forward = (ImageView) findViewById(R.id.iv_forward);
		iv_rotate = (ImageView) findViewById(R.id.iv_rotate);
		
		// The caller must supply the "mensaje" extra; Connect_GCM passes an empty string, which
		// skips the dialog.
		mensaje_entrante = getIntent().getExtras().getString("mensaje");
		if (!mensaje_entrante.equals("")) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Tu Conductor Elegido");
			alertDialog.setCancelable(true);
			alertDialog.setMessage(mensaje_entrante);
			alertDialog.show();
		}

		ServiceHandler db_conductor = new ServiceHandler(
				Datos_Conductor_Activity.this);
		List<GetDataService> register_service = db_conductor.getAllRegisters();

		// For each record the driver fields are shown and both images are requested; with several
		// records the last one is what remains.
		for (GetDataService cn : register_service) {
			tv_nombre_conductor.setText(cn.getNombreConductor());
			nombre_conductor = cn.getNombreConductor();
			tv_tipo_servicio.setText(cn.getTiposervicio());
			telefono = cn.getTelefonoConductor();
			tv_telefono_conductor.setText(telefono);

			ArrayList<NameValuePair> postValores = new ArrayList<NameValuePair>();
			postValores.add(new BasicNameValuePair("nombre_conductor",
					nombre_conductor));
			postValores.add(new BasicNameValuePair("transaccion",
					"foto_conductor"));

			try {
				res = CustomHttpClient.executeHttpPost(
						"https://app-server.example/events_conductor_elegido.php",
						postValores);
				// Strips all whitespace so that line breaks in the Base64 response never reach the
				// decoder; after this, the second replace finds no runs of spaces.
				res = res.replaceAll("\\s+", "");
				res = res.replaceAll(" +", " ").trim();

				Log.d("respuesta foto:", res);
				
				// Set before decoding, so after any successful post a tap on the image opens
				// ShowImage with res even if decoding then fails.
				imagen = "conductor";

				// Base64.decode throws on malformed text, which the catch only prints; bytes that
				// are not an image make decodeByteArray return null, leaving the view empty.
				byte[] decodedByte = Base64.decode(res, Base64.DEFAULT);
				photo = BitmapFactory.decodeByteArray(decodedByte, 0,
						decodedByte.length);
				bmp_actual = photo;

				bmp_foto_conductor = photo;
				iv_foto_conductor.setImageBitmap(bmp_foto_conductor);

			} catch (Exception e) {
				e.printStackTrace();
			}

			ArrayList<NameValuePair> postValores1 = new ArrayList<NameValuePair>();
			postValores1.add(new BasicNameValuePair("nombre_conductor",
					nombre_conductor));
			postValores1.add(new BasicNameValuePair("transaccion",
					"foto_cedula"));

			try {
				res1 = CustomHttpClient.executeHttpPost(
						"https://app-server.example/events_conductor_elegido.php",
						postValores1);
				res1 = res1.replaceAll("\\s+", "");
				res1 = res1.replaceAll(" +", " ").trim();

				// A failure here leaves bmp_cedula_conductor null, so moving forward shows an
				// empty view and rotating it does nothing.
				byte[] decodedByte = Base64.decode(res1, Base64.DEFAULT);
				photo = BitmapFactory.decodeByteArray(decodedByte, 0,
						decodedByte.length);

				bmp_cedula_conductor = photo;

			} catch (Exception e) {
				e.printStackTrace();
			}	

		}
		db_conductor.close();
		
		// iv_back and iv_forward swap visibility, so only the arrow toward the other image is
		// shown; the starting visibility comes from the layout.
		iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				iv_foto_conductor.setImageBitmap(bmp_foto_conductor);
				bmp_actual = bmp_foto_conductor;
				imagen = "conductor";
				iv_forward.setVisibility(View.VISIBLE);
				iv_back.setVisibility(View.INVISIBLE);
			}
		});
		
		iv_forward.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				iv_foto_conductor.setImageBitmap(bmp_cedula_conductor);
				bmp_actual = bmp_cedula_conductor;
				imagen = "cedula";
				iv_back.setVisibility(View.VISIBLE);
				iv_forward.setVisibility(View.INVISIBLE);
			}
		});
		
		// Each tap builds a new bitmap turned a further 90° clockwise; four taps restore the
		// original orientation. Switching images resets the view to the unrotated bitmap. A null
		// bmp_actual throws inside the try and leaves the view unchanged.
		iv_rotate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
				Matrix matrix = new Matrix();

				matrix.postRotate(90);
				bmp_actual = Bitmap.createBitmap(bmp_actual, 0, 0, bmp_actual.getWidth(), bmp_actual.getHeight(), matrix, true);
				iv_foto_conductor.setImageBitmap(bmp_actual);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});

		// Passes the Base64 text that matches imagen and closes this screen; if imagen was never
		// set, a tap does nothing.
		iv_foto_conductor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if("conductor".equals(imagen)){
					Intent mostrar = new Intent(Datos_Conductor_Activity.this,ShowImage.class);
					mostrar.putExtra("foto", res);
					startActivity(mostrar);
					finish();
				}else if("cedula".equals(imagen)){
					Intent mostrar = new Intent(Datos_Conductor_Activity.this,ShowImage.class);
					mostrar.putExtra("foto", res1);
					startActivity(mostrar);
					finish();
				}
			}
		});
		
		btn_mensaje_conductor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				LayoutInflater li = LayoutInflater.from(Datos_Conductor_Activity.this);
				View promptsView = li.inflate(R.layout.mensaje, null);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Datos_Conductor_Activity.this);

				// set mensaje.xml to alertdialog builder
				alertDialogBuilder.setView(promptsView);

				final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);

				// set dialog message
				alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton("Enviar",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
						// The text is read when "Enviar" is pressed; an empty message is still
						// sent.
						String texto = userInput.getText().toString();
						
						ServiceHandler db_mensaje = new ServiceHandler(
								Datos_Conductor_Activity.this);
						List<GetDataService> data = db_mensaje.getAllRegisters();

						// The recipient is the driver id of the last stored record.
						for (GetDataService cn : data) {
							id_cond = cn.getIdConductor();
						}
						
						db_mensaje.close();

						ArrayList<NameValuePair> postValores = new ArrayList<NameValuePair>();
						postValores.add(new BasicNameValuePair("id_destino", id_cond));
						postValores.add(new BasicNameValuePair("mensaje", texto));

						// Sending is not retried: on failure only a toast appears, and the typed
						// text goes away with the dialog.
						try {
							CustomHttpClient.executeHttpPost(
									"https://app-server.example/send_message_usuario.php",
									postValores);

						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(Datos_Conductor_Activity.this, "Revisa tu conexión a internet", Toast.LENGTH_LONG).show();
						} 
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
		
		btn_llamar_conductor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					// ACTION_CALL dials directly and needs the CALL_PHONE permission; without it
					// startActivity throws a SecurityException, which is caught and only printed.
					startActivity(new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + telefono)));	
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		});
	}
	
	@Override
    public void onBackPressed() {
        // Back returns to Connect_GCM, which reads the stored request again in its onCreate.
        Intent back = new Intent(Datos_Conductor_Activity.this,Connect_GCM.class);
		back.putExtra("tipomapa", "normal");
		startActivity(back);
		finish();
		
        super.onBackPressed();
    }
}
