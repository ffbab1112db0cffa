/*
 * Builds and sends a driver service request. The pick-up location arrives as extras from the
 * launching intent, and the service type is read from the local service table. The user picks a
 * date and a time in dialogs whose callbacks write into shared fields and fill the text boxes,
 * then types a plate, destination and notes. The continue button checks the plate, then the date
 * and time, and posts everything to the server. A reply other than "error" or empty is saved
 * locally, and a dialog is shown whose cancellation leads to ConductorYaActivity.
 */
package com.co.cynelix.tuconductorelegido;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gcm.GCMRegistrar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SolicitudActivity extends Activity {
	
	/**
	 * Default type, kept only when the local service table has no rows; otherwise onCreate
	 * overwrites it with the stored type.
	 */
	String tipo_servicio = "CONDUCTOR PAGO";
	String observaciones,direccion_destino;
	/**
	 * year, month and day hold the picked date, with month zero-based as the DatePicker reports
	 * it; horas and minutos seed the time dialog; the int fecha is shadowed by a local String of
	 * the same name in the continue handler.
	 */
	int year,month,day,hora_usuario,minuto_usuario,horas,minutos,fecha;
	String placa,fecha_seleccionada,ampm,hora_servicio,date_servicio_inicial,hora_actual;
	EditText et_date,et_time,et_placa,et_direccion_destino,et_observaciones;
	TextView tv_continuar_solicitud;
	DatePickerDialog datepicker;
	TimePickerDialog timepicker;
	String respuesta,country,res,nombre,direccion,latitud,longitud,ciudad,pais,codigo,telefono;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solicitud);
		
		et_date = (EditText) findViewById(R.id.et_date);
		et_time = (EditText) findViewById(R.id.et_time);
		et_placa = (EditText) findViewById(R.id.et_placa);
		et_direccion_destino = (EditText) findViewById(R.id.et_direccion_destino);
		et_observaciones = (EditText) findViewById(R.id.et_observaciones);
		tv_continuar_solicitud = (TextView) findViewById(R.id.tv_continuar_solicitud);
		
		////RECIBE PARAMETROS////
		try {
			// Without extras getExtras returns null, and the NullPointerException is caught here,
			// leaving every location field null for the later request.
			Bundle bundle = getIntent().getExtras();
			direccion = bundle.getString("direccion");
		    latitud = bundle.getString("latitud");
		    longitud = bundle.getString("longitud");
		    ciudad = bundle.getString("ciudad");
		    pais = bundle.getString("pais");
		    nombre = bundle.getString("nombre");
		    
		} catch (Exception e) {
			e.printStackTrace();
		}///FIN RECIBE PARAMETROS///
				
		///CONSULTA EL TIPO DE SERVICIO SELECCIONADO POR EL USUARIO///
		ServiceHandler db_user_selected = new ServiceHandler(this);
		// Every row is visited and the last one wins, so tipo_servicio ends up as the type of the
		// last stored row, which ValidarCodigoActivity can switch to "CONDUCTOR GRATUITO".
		List<GetDataService> data_selected = db_user_selected.getAllRegisters();
		if(data_selected.isEmpty()){
			
		}else{	
			for (GetDataService cn : data_selected) {
				tipo_servicio = cn.getTiposervicio();
			}
		}db_user_selected.close();
		
		////CALENDARIO /////
		Calendar c = Calendar.getInstance();
		// Captured once when the screen is created, so the time dialog always opens at the
		// creation time rather than the time of the click.
		horas = c.get(Calendar.HOUR_OF_DAY);
		minutos = c.get(Calendar.MINUTE);
		fecha = c.get(Calendar.DAY_OF_MONTH);
	    
	    ///OBTENER FECHA INCIAL
	    try {
			Calendar calendar = Calendar.getInstance();  
			Date date1 = calendar.getTime();
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
			// Today's date as dd/MM/yyyy, for example day 7 of month index 0 gives "07/01/"
			// followed by the four-digit year.
			date_servicio_inicial = df.format(date1);
		} catch (Exception e) {
			e.printStackTrace();
		}////FIN CALENDARIO ////
		
		
		et_date.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View arg0) {
					
							// Reset on every click, so the dialog always opens on today's date
							// even after an earlier pick.
							final Calendar calendario = Calendar.getInstance(); 
							year = calendario.get(Calendar.YEAR); 
							month = calendario.get(Calendar.MONTH); 
							day = calendario.get(Calendar.DAY_OF_MONTH); 
							

							DatePickerDialog.OnDateSetListener mdpd = new DatePickerDialog.OnDateSetListener() {
								public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
									
									// The callback parameter year shadows the field, which is why
									// the outer instance is named explicitly when storing the
									// picked values.
									SolicitudActivity.this.year = year; 
									SolicitudActivity.this.month = monthOfYear; 
									SolicitudActivity.this.day = dayOfMonth; 
						        	// monthOfYear is zero-based, so 1 is added before padding: day
						        	// 7 with month index 0 becomes "07/01/" plus the year.
						        	fecha_seleccionada=padding_str_date(day)+"/"+padding_str_date(month+1)+"/"+String.valueOf(year); 
						        	et_date.setText(fecha_seleccionada);
							}
						    
							///FORMATO FECHA///
							private String padding_str_date(int c) {
								// Only single digits get a leading zero, so 5 becomes "05" while
								// 12 stays "12"; negative values are not expected from the picker.
								if (c >= 10)
									return String.valueOf(c);
								else
					                return "0" + String.valueOf(c);
							}
							///FIN FORMATO FECHA///
						    
						};
					
	              //Creo el Dialog usando la fecha actual como fecha inicial     
					DatePickerDialog dpd = new DatePickerDialog(SolicitudActivity.this, mdpd, year, month, day);
				    dpd.show();    
							
		}});
		
		
		et_time.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View arg0) {
					
							TimePickerDialog.OnTimeSetListener mtpd = new TimePickerDialog.OnTimeSetListener() {
								public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						        	hora_usuario = view.getCurrentHour();
						        	minuto_usuario = view.getCurrentMinute();
						        	// Converts the 24-hour value to 12-hour text. 15 becomes 3 pm,
						        	// 12 becomes 0 and then 12 pm, and 0 stays am and becomes 12.
						        	if(hora_usuario >= 12){
						        		hora_usuario = hora_usuario-12;
						        		ampm = "pm";
						        	}else{
						        		ampm = "am";
						        	}
						        	if(hora_usuario == 0){
						        		hora_usuario = 12;
						        	}
						        	// The box shows text such as "03:05 pm", and this exact text
						        	// is later sent inside hora_servicio.
						        	et_time.setText(padding_str(hora_usuario) + ":" + padding_str(minuto_usuario)+" " + ampm);
						        }

						        private String padding_str(int c) {
									if (c >= 10)
										return String.valueOf(c);
									else
										return "0" + String.valueOf(c);
						        }
						    };
		                
		                //Creo el Dialog usando la hora actual
						    TimePickerDialog tpd = new TimePickerDialog(SolicitudActivity.this, mtpd, horas, minutos, false);
						    tpd.show();    
							
		}});
		
		
		//BOTON CONTINUAR 
		  tv_continuar_solicitud.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					
					placa = et_placa.getText().toString();
					// Date and time text joined by one space, for example "07/01/yyyy 03:05 pm";
					// the text is never parsed, so any non-empty content passes the checks below.
					hora_servicio = et_date.getText().toString()+" "+et_time.getText().toString();
					
					Calendar c = Calendar.getInstance();
					int hora_actual = c.get(Calendar.HOUR_OF_DAY);
					int minutos_actuales = c.get(Calendar.MINUTE);
					
					
					// The plate is checked first and the date and time only after it; each failed
					// check shows its own dialog and nothing is sent.
					if(!placa.equals(null) && !placa.equals("")){
						if(!hora_servicio.equals(null) && !et_date.getText().toString().equals("") && !et_time.getText().toString().equals("") && !et_date.getText().toString().equals(null)  && !et_time.getText().toString().equals(null) ){
						///GOOGLE CLOUD MESSAGING/////
							try {
							    // Registration errors are only logged, so a failed push
							    // registration never blocks the request.
							    GCMRegistrar.checkDevice(SolicitudActivity.this);
						        GCMRegistrar.checkManifest(SolicitudActivity.this);
						        GCMRegistrar.register(SolicitudActivity.this, "YOUR_GCM_SENDER_ID");
							} catch (Exception e) {
								e.printStackTrace();
							}//// FIN GOOGLE CLOUD MESSAGING//////
				
							
						///OBTENER FECHA Y HORA
		        	   	Calendar cal = new GregorianCalendar();
	  					Date date = cal.getTime();
	  					SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
	  					// This local fecha, the request creation time as dd-MM-yyyy HH:mm:ss, is
	  					// both posted and stored locally; it is unrelated to the chosen
	  					// hora_servicio.
	  					String fecha = df.format(date);
	  					
	  					observaciones = et_observaciones.getText().toString();
	  					direccion_destino = et_direccion_destino.getText().toString();
						
						// The request carries transaccion=adicion and starts in the state
						// "Pendiente por asignar", the same state saved in the local row.
						ArrayList<NameValuePair> postValores1 = new ArrayList<NameValuePair>();
						postValores1.add(new BasicNameValuePair("nombre", nombre));
						postValores1.add(new BasicNameValuePair("pais", pais));
						postValores1.add(new BasicNameValuePair("ciudad", ciudad));
						postValores1.add(new BasicNameValuePair("direccion", direccion));
						postValores1.add(new BasicNameValuePair("latitud", latitud));
						postValores1.add(new BasicNameValuePair("longitud", longitud));
						postValores1.add(new BasicNameValuePair("fecha", fecha));
						postValores1.add(new BasicNameValuePair("servicio", tipo_servicio));
						postValores1.add(new BasicNameValuePair("estado", "Pendiente por asignar"));
						postValores1.add(new BasicNameValuePair("transaccion", "adicion"));
						postValores1.add(new BasicNameValuePair("hora_servicio", hora_servicio));
						postValores1.add(new BasicNameValuePair("placa", placa));
						postValores1.add(new BasicNameValuePair("observaciones", observaciones));
						postValores1.add(new BasicNameValuePair("direccion_destino", direccion_destino));
				    
						respuesta = null; 
					    try { 	
					    	// A null reply makes the replaceAll below throw, so it ends in the
					    	// retry dialog just like a transport failure.
					    	respuesta = CustomHttpClient.executeHttpPost("https://www.mi-chofer.example/events.php",postValores1);
							res = respuesta;
							// All whitespace is removed, so a reply of " 123\n" becomes "123";
							// after that the single-space collapse finds nothing and only trim
							// applies.
							res = res.replaceAll("\\s+","");  
							res = res.replaceAll(" +"," ").trim();
							// An "error" or empty reply is turned into an exception, so it shares
							// the retry dialog with network failures and nothing is stored.
							if(res.equals("error") || res.isEmpty()){
								throw new Exception("respuesta: " + res);
						    }else{
						    	
						    	 ////GUARDO LA INFO EN LA BASE DE DATOS SQLITE ////
						    	 ServiceHandler db_service = new ServiceHandler(SolicitudActivity.this);
						    	 // Written only after an accepted reply; the cleaned reply res is
						    	 // saved with the request data, and SplashActivity later reads the
						    	 // stored service id to check whether the request is still
						    	 // pending.
						    	 db_service.addRegister(new GetDataService(nombre,telefono,ciudad,direccion,latitud,longitud,fecha,tipo_servicio,"Pendiente por asignar",res,"","","","","","","",""));
						    	 db_service.close();
						    	 ////FIN GUARDO LA INFO EN LA BASE DE DATOS SQLITE ///
									
							    ////MENSAJE DE SOLICITUD EN PROCESO********///
								AlertDialog alertDialog = new AlertDialog.Builder(SolicitudActivity.this).create();
								alertDialog.setTitle("Mi Chofer");
								// The dialog has no buttons, so cancelling it (for example with
								// back) is the way onward, handled by the listener below.
								alertDialog.setCancelable(true);
								alertDialog.setMessage("Solicitud en proceso, estamos buscando un conductor.");	 
								alertDialog.show();
								
								////SE CIERRE CON EL BOTON ATRAS 
								  alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
										
									  @Override public void onCancel(DialogInterface arg0) {
										  // Unlike onBackPressed, this intent carries no
										  // "tipomapa" extra; finishing keeps this form off the
										  // back stack.
										  Intent intent_validar = new Intent(SolicitudActivity.this,ConductorYaActivity.class);
										 startActivity(intent_validar);
										 finish();
									  }
								  });		    
						    }    
						} catch (Exception e) {
							e.printStackTrace();
							////LA SOLICITUD NO LLEGO AL SERVIDOR: SE AVISA PARA REINTENTAR
							AlertDialog alertDialog = new AlertDialog.Builder(SolicitudActivity.this).create();
							alertDialog.setTitle("Mi Chofer");
							alertDialog.setCancelable(true);
							alertDialog.setMessage("No fue posible enviar la solicitud, intenta de nuevo");
							alertDialog.show();
						}
					    
						}else{
							AlertDialog alertDialog = new AlertDialog.Builder(SolicitudActivity.this).create();
							alertDialog.setTitle("Mi Chofer");
							alertDialog.setCancelable(true);
							alertDialog.setMessage("Ingrese una fecha y hora valida");	 
							alertDialog.show();
						}
						
					}else{
						AlertDialog alertDialog = new AlertDialog.Builder(SolicitudActivity.this).create();
						alertDialog.setTitle("Mi Chofer");
						alertDialog.setCancelable(true);
						alertDialog.setMessage("Ingresa la placa de tu vehiculo");	 
						alertDialog.show();
						
					}
			
		}});//FIN BOTON CONTINUAR
		  
		
	}//////// FIN ON CREATE ////////////
	
	public void onBackPressed() {
		  
		  // Back always opens ConductorYaActivity with tipomapa=normal and closes this screen,
		  // whatever was typed.
		  Intent back = new Intent(SolicitudActivity.this,ConductorYaActivity.class);
		  back.putExtra("tipomapa","normal");
		  startActivity(back);
		  finish();
		  super.onBackPressed();

		 }
	

}
