/*
 * Shows a splash screen and, after SPLASH_TIME, routes the user. With no usable network, a
 * non-cancelable dialog closes the app. With no stored registration, the user goes to the service
 * conditions; otherwise the stored country drives a background download of a Base64 banner that is
 * saved as a JPEG in the app folder created at startup. The locally saved service is then checked
 * with the server and the table is cleared unless the server says it is still active, push
 * registration is attempted, and MainActivity opens.
 */
package com.co.cynelix.tuconductorelegido;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SplashActivity extends Activity {
	
	String country;
	String id_servicio, datos;
	 File sdCard;
	 File directory;
	 File file = null;
	 /**
	  * Delay in milliseconds before the connectivity check and routing run.
	  */
	 private static final int SPLASH_TIME = 2000;
	 String respuesta,res;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		////CREO UN DIRECTORIO PARA TENER TODOD EL ALMACENAMIENTO EN EL CELULAR  PARA ESA APP///
		 sdCard = Environment.getExternalStorageDirectory(); ///CARPETA SDCARD
	    // The folder is created up front because the banner thread writes banner.jpg into it; an
	    // already existing folder is fine, and file only names a path without writing anything.
	    directory = new File (sdCard.getAbsolutePath() + "/TuConductorElegidoData"); //CREAR EL DIRECTORIO
	    directory.mkdirs();
	    file = new File(directory, "MiArchivo.txt"); ///ARCHIVOS DENTRO DEL DIRECTORIO
		    
			try {
				// The Handler is built on the main thread, so the routing runnable runs on the UI
				// thread once the delay ends.
				new Handler().postDelayed(new Runnable() {
					
		            @Override
					public void run() {
						
			/////************ INTERNET SI:NO///////////
						ConnectivityManager conMgr =  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo activeNetworkInfo = conMgr.getActiveNetworkInfo();
						if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable() || !activeNetworkInfo.isConnected()) {
								
								//ALERT DIALOG
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplashActivity.this);
								// set dialog message
								alertDialogBuilder
									.setCancelable(false)
									.setMessage("Revisa tu conexión de datos")
									 .setPositiveButton("Aceptar",new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,int id) {
												SplashActivity.this.finish();
											}
									    });
									 
									// create alert dialog
									AlertDialog alertDialog = alertDialogBuilder.create();
									// show it
									alertDialog.show();
									  
								}else{
				
				        	//////////////////////CONSULTA EL PAIS REGISTRADO////////////////////////
				    	 RegisterHandler db = new RegisterHandler(SplashActivity.this);
				         List<GetRegister> register = db.getAllRegisters();
				           // An empty registration table means no stored registration, so the user
				           // must go through the conditions screen.
				           if(register.isEmpty()){
				        	   
				        	   	//ENVIO A LAS CONDICIONES DEL SERVICIO
								Intent intent = new Intent(SplashActivity.this,CondicionesServicioActivity.class);
								startActivity(intent);
								finish(); 
				        	   
				           }else{
				        	  // The last stored row decides the country sent for the banner.
				        	  for (GetRegister cn : register) {
									   country = cn.getCountry();
				   		      }
					   	 
					   	 ////OBTIENE EL BANNER PARA EL PAIS
					   	final ArrayList<NameValuePair> postValores1 = new ArrayList<NameValuePair>();
						postValores1.add(new BasicNameValuePair("transaccion", "obtener_banner"));
						postValores1.add(new BasicNameValuePair("pais", country));
					   	 
					   	// The banner is fetched on its own thread and the main flow does not wait,
					   	// so MainActivity can open before banner.jpg is written.
					   	Thread ThreadBanner = new Thread(new Runnable() {
					 		public void run(){	
					 			try {
									
									res = CustomHttpClient.executeHttpPost("https://www.mi-chofer.example/events.php",postValores1);
								    // Removing all whitespace also drops line breaks inside the
								    // Base64 text before decoding.
								    res = res.replaceAll("\\s+","");  
								    res = res.replaceAll(" +"," ").trim();
								    
								    ///CONVERTIR STRING A BITMAP
							    	  byte[] decodedByte = Base64.decode(res, Base64.DEFAULT);
							    	   // decodeByteArray returns null for bytes that are not an
							    	   // image; photo.compress then throws NullPointerException,
							    	   // which is caught below after finally closes the stream.
							    	   Bitmap photo = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
							    	   /////FIN CONVERTIR STRING A BITMAP
									   
							    	  ///GUARDO FOTO EN EL SDCARD///
									 try {
								   		File ruta_sd = Environment.getExternalStorageDirectory();
								        File myPath = new File(ruta_sd.getAbsolutePath(), "TuConductorElegidoData/banner.jpg");
								        FileOutputStream fos = new FileOutputStream(myPath);
								        try {
								        	// JPEG quality 60 of 100; finally closes the stream
								        	// even if compress throws.
								        	photo.compress(Bitmap.CompressFormat.JPEG, 60, fos);
								        	fos.flush();
								        } finally {
								        	fos.close();
								        }
							      
								         } catch (NullPointerException e) {
											 e.printStackTrace();
								         }
								         catch (Exception ex) {
											ex.printStackTrace();
								        }
						
						} catch (Exception e) {
							e.printStackTrace();
						}
					 			
								   }});	//FIN HILO OBTIENE EL BANNER//
					           	 ThreadBanner.start();  	 /////FIN EMPIEZA EL THREAD/////
								   
								////REVISA SI EL SERVICIO GUARDADO SIGUE PENDIENTE///
					   		     ServiceHandler obtener_id = new ServiceHandler(SplashActivity.this);
								    List<GetDataService> data_id = obtener_id.getAllRegisters();
								if(data_id.isEmpty()){
									
								}else{
									for (GetDataService cn : data_id) {
										id_servicio = cn.getId_servicio();
									}
									// The last row's id is checked; a null id means no server id
									// was stored, so every local service row is deleted.
									if(id_servicio == null){
										obtener_id.deleteallRegisters();
									}else{
										
										///SI EL ID DE ENCUANTRA SE REALIZA LA LLAMADA PARA VALIDAR SI AUN VIGENTE
										final ArrayList<NameValuePair> postValores = new ArrayList<NameValuePair>();
										postValores.add(new BasicNameValuePair("transaccion", "revisar_pendientes"));
										postValores.add(new BasicNameValuePair("id_servicio", id_servicio));
										
									   try {
												String res = CustomHttpClient.executeHttpPost("https://www.mi-chofer.example/events.php",postValores);
											    res = res.replaceAll("\\s+","");  
											    res = res.replaceAll(" +"," ").trim();
											    
											    // Only an exact "servicios_activos" keeps the rows;
											    // any other reply clears them, while a network
											    // failure leaves them untouched.
											    if(res.equals("servicios_activos")){
											    	
												}else{
													obtener_id.deleteallRegisters();
												}
										 
							   			   } catch (Exception e) {
											e.printStackTrace();
										}
										
									}
								}obtener_id.close();
								///FIN REVISA SI EL SERVICIO GUARDADO SIGUE PENDIENTE////
									 	 
					   		///GOOGLE CLOUD MESSAGING/////
							try {
							    // Errors are only logged, so routing to MainActivity always
							    // follows.
							    GCMRegistrar.checkDevice(SplashActivity.this);
						        GCMRegistrar.checkManifest(SplashActivity.this);
						        GCMRegistrar.register(SplashActivity.this, "YOUR_GCM_SENDER_ID");
							} catch (Exception e) {
								e.printStackTrace();
							}//// FIN GOOGLE CLOUD MESSAGING//////
					        	 
					   	//ENVIO A LA PANTALLA PRINCIPAL
						Intent intent2 = new Intent(SplashActivity.this,MainActivity.class);
						startActivity(intent2);
						finish();
				           }
			
		 }}},SPLASH_TIME);
	  		new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
            	}},SPLASH_TIME);
            	
		}catch (Exception e) {
                    }
		
	}//////////////////FIN ON CREATE /////////////////////
	
	public void onBackPressed() {
		// The splash is closed on back, so the delayed routing cannot bring the user back here
		// through the back stack.
		finish();
		super.onBackPressed();
	}

}
