/*
 * Shows the locally stored service request. While that request is not yet assigned, a progress bar
 * advances slowly; once it is assigned, a button opens the driver-details screen. onCreate reads
 * all records through ServiceHandler, shows the last one and wires two buttons. One button opens
 * Datos_Conductor_Activity with an empty "mensaje" extra. The other asks for confirmation, posts a
 * cancellation to the server and clears the local records only if that post returns without an
 * exception.
 */
package com.co.cynelix.tuconductorelegido;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Connect_GCM extends Activity {
	Button btn_cancelar_mi_servicio, btn_datos_conductor;
	String estatus_solicitud, country, tipo_servicio, obtenerid;
	TextView tv_usuario_solicitud, tv_direccion_solicitud, tv_estado_solicitud;
	String TAG = "ID: ";
	String id_servicio, url, res;
	
	/**
	 * Visible only while the request is pending; its value comes from progressStatus, which a
	 * background thread raises.
	 */
	ProgressBar pb_asignacion;
	
	// Progress Counter 
	private int progressStatus = 0;
	// Handler 
	private Handler handler = new Handler();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect__gcm);
		btn_cancelar_mi_servicio = (Button) findViewById(R.id.btn_cancelar_mi_servicio);
		btn_datos_conductor = (Button) findViewById(R.id.btn_datos_conductor);
		
		tv_usuario_solicitud = (TextView)findViewById(R.id.tv_usuario_solicitud);
		tv_direccion_solicitud = (TextView)findViewById(R.id.tv_direccion_solicitud);
		tv_estado_solicitud = (TextView)findViewById(R.id.tv_estado_solicitud);
		
		pb_asignacion = (ProgressBar)findViewById(R.id.pb_asignacion);
		
		ServiceHandler db_service = new ServiceHandler(this);
        List<GetDataService> data = db_service.getAllRegisters();
        // With no stored records nothing is rendered and the views keep their layout defaults, but
        // both click listeners below are still attached.
        if (!data.isEmpty()) {
            // Every record writes to the same views, so when several exist the last one returned
            // by getAllRegisters is the one shown and the one estatus_solicitud holds.
            for (GetDataService cn : data) {
            	tv_usuario_solicitud.setText(cn.getNombre());
            	tv_direccion_solicitud.setText(cn.getDireccion()+", "+cn.getCiudad());
            	tv_estado_solicitud.setText(cn.getEstadoSolicitud());
            	estatus_solicitud = cn.getEstadoSolicitud();
            } 
            
            // Only the exact string "asignado" counts as assigned; any other status, including one
            // with different case, takes the pending branch.
            if(estatus_solicitud.equals("asignado")){
            	tv_estado_solicitud.setVisibility(View.VISIBLE);
            	btn_datos_conductor.setVisibility(View.VISIBLE);
            	pb_asignacion.setVisibility(View.INVISIBLE);
            }else{
            	//Alerta que indica que la solicitud siguen pendiente
            	btn_datos_conductor.setVisibility(View.INVISIBLE);
            	tv_estado_solicitud.setVisibility(View.INVISIBLE);
            	pb_asignacion.setVisibility(View.VISIBLE);
			
            	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            	alertDialog.setTitle("Tu Conductor Elegido");
            	alertDialog.setCancelable(true);
            	alertDialog.setMessage("Solicitud en proceso, estamos buscando un conductor");
				alertDialog.show();
				
				// The worker raises progressStatus by 1 every 6 seconds, so a full bar takes 100 ×
				// 6 s = 600 s, about ten minutes; the loop ends early once isFinishing() reports
				// the activity is closing.
				new Thread(new Runnable() {
				  public void run() {
				    while (progressStatus < 100 && !isFinishing()) {
				      progressStatus += 1;
				      // Update the progress bar on the UI thread
				      handler.post(new Runnable() {
				          public void run() {
				        	  // The posted Runnable reads progressStatus when it runs, not when it
				        	  // was posted, so it can show a value a step ahead.
				        	  pb_asignacion.setProgress(progressStatus);
				              
				          }
				      });
				      try {
				        // Sleep for 6 seconds per step to display the progress slowly
				        Thread.sleep(6000);
				      } catch (InterruptedException e) {
				        e.printStackTrace();
				      }
				    }
				  }
				}).start();
            	
            }
        } 
        db_service.close();
		  
	
				// The empty "mensaje" extra makes Datos_Conductor_Activity skip its
				// incoming-message dialog.
				btn_datos_conductor.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						Intent intent = new Intent(Connect_GCM.this,
								Datos_Conductor_Activity.class);
						intent.putExtra("mensaje", "");
						startActivity(intent);

					}
				});

				btn_cancelar_mi_servicio.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						LayoutInflater li = LayoutInflater.from(Connect_GCM.this);
						View promptsView = li.inflate(R.layout.cancel_alert, null);

						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								Connect_GCM.this);

						// set cancel_alert.xml to alertdialog builder
						alertDialogBuilder.setView(promptsView);

						final EditText userInput = (EditText) promptsView
								.findViewById(R.id.editTextDialogUserInput);

						// set dialog message
						alertDialogBuilder
								.setCancelable(false)
								.setPositiveButton("Continuar",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog, int id) {

												ServiceHandler db_cancelar = new ServiceHandler(
														Connect_GCM.this);
												List<GetDataService> data_cancel = db_cancelar
														.getAllRegisters();

												// Only the id of the last stored record is kept;
												// with no records, id_servicio keeps its previous
												// value, which is null on first use.
												for (GetDataService cn : data_cancel) {
													id_servicio = cn.getId_servicio();
												}

												// The server receives four form fields: estado
												// "cancelado", the service id, transaccion
												// "cancelacion" and cancelado_por "usuario".
												ArrayList<NameValuePair> postValores = new ArrayList<NameValuePair>();

												postValores.add(new BasicNameValuePair("estado",
														"cancelado"));
												postValores.add(new BasicNameValuePair("id_servicio",
														id_servicio));
												postValores.add(new BasicNameValuePair("transaccion",
														"cancelacion"));
												postValores.add(new BasicNameValuePair("cancelado_por",
														"usuario"));

												try {
													CustomHttpClient.executeHttpPost(
															"https://app-server.example/events_conductor_elegido.php",
															postValores);

												} catch (Exception e) {
													e.printStackTrace();
													// The request stays stored, so that it can be cancelled again.
													Toast.makeText(Connect_GCM.this, "Revisa tu conexión a internet", Toast.LENGTH_LONG).show();
													db_cancelar.close();
													return;
												}

												// Deletion runs only after a post that did not
												// throw, so the next visit to this screen finds no
												// request.
												db_cancelar.deleteallRegisters();
												db_cancelar.close();

												// Goes to the same destination and map mode that the
												// back button uses.
												Intent intent_cancel = new Intent(
														Connect_GCM.this,
														ConductorYaActivity.class);
												intent_cancel.putExtra("tipomapa", "normal");
												startActivity(intent_cancel);
												 
											}
										})
								.setNegativeButton("Regresar",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int id) {
												// Closes only the dialog and leaves the stored
												// request and the server untouched.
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
        // Back always leads to ConductorYaActivity with tipomapa "normal" rather than to the
        // previous screen; finish() and super.onBackPressed() both close this activity.
        Intent back = new Intent(Connect_GCM.this,ConductorYaActivity.class);
		back.putExtra("tipomapa", "normal");
		startActivity(back);
		finish();
		
        super.onBackPressed();
    }
}
