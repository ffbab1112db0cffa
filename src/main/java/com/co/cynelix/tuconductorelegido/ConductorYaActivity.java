/*
 * Shows a map where the user sets a pickup point, either from the device location or by tapping
 * the map, and turns that point into an address in the text box. With no stored service it sends
 * the request details to the next screen; once a service is stored it follows the assigned driver
 * instead. onCreate sets up the map, reads the stored registration, picks a location provider and
 * seeds the position, then shows or hides buttons depending on whether the local service table has
 * rows. Fixes arrive in onLocationChanged, which moves the camera, the user marker and the address
 * text and, for an "asignado" service, swaps positions with the server and redraws the driver
 * marker. The lat, lng and coordinate fields are shared by that callback, map taps and the button
 * handlers, so each button sends whichever point was set last.
 */
package com.co.cynelix.tuconductorelegido;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Acts as its own LocationListener, so the cached fixes fed in from onCreate and the updates
 * registered in onCreate and onResume all go through the same onLocationChanged.
 */
public class ConductorYaActivity extends FragmentActivity implements LocationListener{
	
	private GoogleMap map;//Este es el mapa
	
	private LocationManager locationManager; //Controla las actualizaciones de GPS
	private double lat = 0; //Obtiene latitud
	private double lng = 0;//Obtiene longitud
	/**
	 * Hold the previous fix so onLocationChanged can skip the redraw, the geocoding and the server
	 * calls when a fix repeats the same coordinates exactly. Because lat and lng start at 0, the
	 * first fix at any other point always counts as a change.
	 */
	private double latprevia = 0; //Latitud previa
	private double lngprevia = 0;//Longitud previa
	Location location;
	/**
	 * Last point set by a fix or a map tap; it stays null until one of them runs, which is why the
	 * pickup handler checks it before geocoding.
	 */
	LatLng coordinate; 
	LatLng coordinate_cond;
	String direccion;
	/**
	 * Both are taken from the last row of the local service table and read again on every changed
	 * fix.
	 */
	String id_servicio;
	String estatus_solicitud;
	String country;
	String city_db;
	String phone_db;
	String name_db;
	String email_db;
	String res;
	String respuesta;
	String tipomapa = "normal";
	Marker marker;
	Marker marker_conductor;
	EditText et_direccion_mapa;
	ImageButton ib_recogeme;
	ImageButton ib_tu_conductor;
	ImageView iv_compartir;
	TextView tv_direccion_error;
	File sdCard;
	File file = null;
	File directory;
	
	Address address;
	/**
	 * Read only by the pickup handler, which sends it as the city; the map tap and
	 * onLocationChanged declare locals of the same name that hide this field.
	 */
	String addressText;
	String ciudad_geocoder;
	String nombre;
		
	/**
	 * Passed as the minimum time and minimum distance to every requestLocationUpdates call in this
	 * class.
	 */
	int time = 300; // tiempo en ms para volver a actualizar la ubicacion
	int distance = 500; // distancia en metros para volver a actualizar la ubicacion
    /**
     * Provider whose updates onResume registers: the best enabled fine-accuracy provider, replaced
     * by network or GPS when the fallback in onCreate runs.
     */
    private String provider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conductor_ya);
		et_direccion_mapa = (EditText) findViewById(R.id.et_direccion_mapa);
		ib_recogeme = (ImageButton) findViewById(R.id.ib_recogeme);
		tv_direccion_error = (TextView) findViewById(R.id.tv_direccion_error);
		ib_tu_conductor = (ImageButton) findViewById(R.id.ib_tu_conductor);
		iv_compartir = (ImageView) findViewById(R.id.iv_compartir);
		
		// The map comes from the fragment in the layout, and every handler below uses this same
		// instance.
		map = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.Map)).getMap();
		map.setMyLocationEnabled(true);
		map.getUiSettings().setMyLocationButtonEnabled(true);
		map.getUiSettings().setCompassEnabled(true);
		map.getUiSettings().setZoomControlsEnabled(false);
		map.getUiSettings().setAllGesturesEnabled(true);
		map.setTrafficEnabled(true);
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		
		RegisterHandler db = new RegisterHandler(this);
		List<GetRegister> register = db.getAllRegisters();
		// When several registration rows exist, the loop leaves the country and name of the last
		// one.
		if (!register.isEmpty()) {
			for (GetRegister cn : register) {
				country = cn.getCountry();
				nombre = cn.getName();
			}
		}
		db.close();
		
		//======================LOCALIZACION======================//
		//Obtengo la instancia del servicio de localización del sistema
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		//Crear un objeto criteria para retornar AMAYOR PRECISION 
		Criteria criterio = new Criteria();
		criterio.setAccuracy(Criteria.ACCURACY_FINE);
		//Obtengo el nombre del proveedor con una mejor configuración y obtengo la
		//mejor ubicación en función de los parámetros colocados en el objeto criteria
		provider = locationManager.getBestProvider(criterio,true);
		// May be null when the provider has no cached fix, which selects the fallback below.
		location = locationManager.getLastKnownLocation(provider);
		
		boolean gpsIsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		
		// The dialog only offers a trip to location settings; the code after it runs without
		// waiting for an answer, so the position is seeded from whatever is available right now.
		if (!gpsIsEnabled) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					 alertDialogBuilder.setCancelable(false)
					 .setMessage("Para mayor precisión habilita tu GPS")					
					 .setNegativeButton("Cancelar", new DialogInterface.OnClickListener()						
						{							
						 public void onClick(DialogInterface dialog, int which)								
							{								   				
							 dialog.cancel();								  
							}							  
						})							  
					 .setPositiveButton("Aceptar", new DialogInterface.OnClickListener()									  
						{																				  
							public void onClick(DialogInterface arg0, int arg1) 							
							{																					 
								// Opens the system location settings; returning here later runs
								// onResume, which registers updates again.
								Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );																				  
							 	startActivity( intent );									  
							}										  
						});
					// show alert
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
			}	 
				//Si existe una ubicacion inicial la uso 
				if (location != null) {
					// Feeds the cached fix straight into the listener so the map, marker and
					// address are filled before any live update arrives.
					onLocationChanged(location);
					}
					//Si no, se prueba con la red y despues con el GPS
					else{
						try {
							// Network updates are registered before its cached fix is read, so a
							// fix can still arrive later even when none is cached now.
							locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, time, distance, this);
							provider = LocationManager.NETWORK_PROVIDER;
							location = locationManager.getLastKnownLocation( provider );
							if (location != null) {
								onLocationChanged(location);
								}			
							// GPS is tried only when the network had no cached fix; any
							// registrations made here stay active until onPause removes all
							// updates for this listener.
							if(location == null){
								locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, time, distance, this);
								provider = LocationManager.GPS_PROVIDER;
								location = locationManager.getLastKnownLocation( provider );
								if (location != null) {
									onLocationChanged(location);
									}
								else{
							       Toast.makeText(this, "No es posible obtener una ubicacion", Toast.LENGTH_SHORT).show();
								}
							}
							} 
						catch (Exception e) 
							{
							  e.printStackTrace();
							}					
						}
		ServiceHandler obtener_id = new ServiceHandler( this );
		List<GetDataService> data_id = obtener_id.getAllRegisters();
		// An empty service table means there is no request yet, so the address entry stays.
		// Otherwise the address box and pickup button are hidden and the share and driver buttons
		// shown.
		if(data_id.isEmpty() ){
			map.getUiSettings().setMyLocationButtonEnabled(true);
			}
		else{
			iv_compartir.setVisibility(View.VISIBLE);
			ib_recogeme.setVisibility(View.INVISIBLE);
			ib_tu_conductor.setVisibility(View.VISIBLE);
			et_direccion_mapa.setVisibility(View.INVISIBLE);
			tv_direccion_error.setVisibility(View.INVISIBLE);
			// With several service rows, the last one decides id_servicio and estatus_solicitud.
			for (GetDataService cn : data_id) {
				id_servicio = cn.getId_servicio();
				estatus_solicitud = cn.getEstadoSolicitud();
				}
			}
		obtener_id.close();
		
		map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() 
	    {     
	    	@Override
	    	public boolean onMyLocationButtonClick()
	    	{
	    		// Restarts this screen to refresh everything; returning false also lets the map do
	    		// its own default handling of the button.
	    		Intent intent_actualizar = new Intent (ConductorYaActivity.this, ConductorYaActivity.class);
	    		startActivity(intent_actualizar);
	    		finish();
	    		return false;
	    		}
	    }); 
		
		et_direccion_mapa.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Puts the cursor at the end, where the user types the rest of the address after
				// the trimmed dash.
				et_direccion_mapa.setSelection(et_direccion_mapa.getText().length());
				} 
			});
		
		iv_compartir.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {			
					// The snapshot is written later by the callback in CaptureMapScreen; the short
					// pause comes before the share screen is opened.
					CaptureMapScreen();
					Thread.sleep( 500 );
					} catch (Exception e) {
					e.printStackTrace();
					}
				Intent intent_compartir = new Intent (ConductorYaActivity.this, CompartirPosicionActivity.class);
				startActivity(intent_compartir);
				finish();
			}
		}); 
		
		ib_tu_conductor.setOnClickListener( new View.OnClickListener() {
			
			
			@Override
			public void onClick(View arg0) { 
				try 
				{			
		          CaptureMapScreen();
		        } 
				catch (Exception e) 
				{
		          e.printStackTrace();
		        }
				
				ServiceHandler db_compartir = new ServiceHandler(ConductorYaActivity.this);
				// Stores the user's current point as decimal strings before handing over to
				// Connect_GCM.
				db_compartir.updateRegisterPosicionUsuario(Double.toString(lat),Double.toString(lng));
				db_compartir.close();
				
				Intent intent_conductor = new Intent (ConductorYaActivity.this, Connect_GCM.class);
				startActivity(intent_conductor);
				finish();
				}
		}); 
		
					
		ib_recogeme.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) { 
				
				try 
				{			
		          CaptureMapScreen();
		        } 
				catch (Exception e) 
				{
		          e.printStackTrace();
		        }
				
				direccion = et_direccion_mapa.getText().toString();
				
				// The text must contain a dash with something after it. The geocoded text is cut
				// right after the first dash, so "Calle 8 #12-" is rejected until the user types a
				// number, and "Calle 8 #12-34" passes.
				if(direccion.indexOf("-") == -1 ){
					tv_direccion_error.setText("Completa la dirección");
					tv_direccion_error.setBackgroundColor(Color.parseColor("#4D000000"));
					}
				
				else if(direccion.substring(direccion.indexOf("-")+1, direccion.length()).isEmpty()){
					tv_direccion_error.setText("Completa la dirección");
					tv_direccion_error.setBackgroundColor(Color.parseColor("#4D000000"));
					}					
					
	            else {
	            	
	            	Geocoder geocoder = new Geocoder(ConductorYaActivity.this, Locale.getDefault());
	      			 
					try {
						// The city is looked up only when a point is set. If the lookup fails or
						// finds nothing, addressText keeps its earlier value, null on first use,
						// and that value is sent as "ciudad".
						List<Address> listAddresses = coordinate == null ? null : geocoder.getFromLocation(coordinate.latitude, coordinate.longitude, 1);
						if(null!=listAddresses&&listAddresses.size()>0){
			    			if (listAddresses != null && listAddresses.size() > 0) { 
			    				address = listAddresses.get(0);
					    		addressText = String.format("%s", address.getLocality());
					    		}	    		
							}	    	
						} catch (IOException e) {
							e.printStackTrace();
							}	
	            
				direccion =  et_direccion_mapa.getText().toString();
				Intent solicitud = new Intent (ConductorYaActivity.this, SolicitudActivity.class);
				solicitud.putExtra("nombre", nombre);
				solicitud.putExtra("direccion", direccion);
				// Sends the point from the last fix or tap as Double.toString strings, not the
				// typed address.
				solicitud.putExtra("latitud", Double.toString(lat));
				solicitud.putExtra("longitud", Double.toString(lng));
				solicitud.putExtra("ciudad", addressText);
				solicitud.putExtra("pais", country);
				
				startActivity(solicitud);
				finish();
				}
	            
			}
		});
		
		map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
					
			@Override
			public void onMapClick(LatLng point) {   
				
				// A tap clears any earlier "complete the address" warning.
				tv_direccion_error.setText("");
				tv_direccion_error.setBackgroundColor(Color.TRANSPARENT);	
		    	lat = point.latitude;
		    	lng = point.longitude;
		    	coordinate = new LatLng(lat, lng);
		    	// Moves the camera at zoom 16, the same as for GPS fixes.
		    	map.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 16.0f)); 
				// Keeps a single user marker: the old one is removed before the tapped point gets
				// its own icon.
				if(marker != null ){
					marker.remove();
					}
				marker = map.addMarker(new MarkerOptions()
	    		.position(coordinate)
	    		.title("Tu Conductor Elegido")
	    		.snippet("Mi Ubicacion")
	    		.icon(BitmapDescriptorFactory.fromResource(R.drawable.estoy_aqui_icon)));
				
				Geocoder geocoder = new Geocoder(ConductorYaActivity.this, Locale.getDefault());
		        String addressText = "";
		try {
					List<Address> listAddresses = geocoder.getFromLocation(coordinate.latitude, coordinate.longitude, 1);
					if(null!=listAddresses&&listAddresses.size()>0){
				    	if (listAddresses != null && listAddresses.size() > 0) { 
				    		Address returnedAddress = listAddresses.get(0);
				    		addressText = String.format("%s", returnedAddress.getAddressLine(0));				    		
				    		}	   
				    	// Keeps the text up to and including the first dash, e.g. "Calle 8 #12-34,
				    	// Ciudad" becomes "Calle 8 #12-". With no dash, indexOf gives -1 and
				    	// substring(0, 0) leaves the box empty.
				    	String direccion = addressText.substring( 0, addressText.indexOf("-") + 1);
						et_direccion_mapa.setText(direccion);
						
						ServiceHandler actualizar_direccion = new ServiceHandler(ConductorYaActivity.this);
						// The trimmed address is also saved in the local service table.
						actualizar_direccion.updateDireccion(direccion);
						actualizar_direccion.close();
						
						} 
					else{
						et_direccion_mapa.setText("No se retorno dirrección!");
						}	
					} 
		catch (IOException e) {
					e.printStackTrace();
					// Geocoder lookups raise IOException when the service cannot be reached, so
					// the box shows a connection hint.
					et_direccion_mapa.setText("Revisa tu conexión a internet!");
					}   
				}    
	     });
	}
	
	public void CaptureMapScreen() {
		GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
			@Override
			public void onSnapshotReady(Bitmap snapshot) {
				try {
					// Writes a JPEG at quality 80 to one fixed path under external storage,
					// replacing the previous capture. If the folder is missing, the stream
					// constructor throws and the error is only logged.
					FileOutputStream out = new FileOutputStream( Environment.getExternalStorageDirectory() + "/TuConductorElegidoData/captura_mapa.jpg" );
					snapshot.compress( Bitmap.CompressFormat.JPEG, 80, out );
					out.close();
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}; 
		// Returns at once; the file is written only when the map calls onSnapshotReady.
		map.snapshot(callback); 
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Registers only the provider chosen in onCreate; onPause removes every registration held
        // by this listener.
        locationManager.requestLocationUpdates(provider, time, distance, this);
    }

    /* Remove the locationlistener updates when Activity is paused */
    @Override
    protected void onPause() {
        super.onPause();
        locationManager.removeUpdates(this);
    }

	@Override
	public void onLocationChanged(Location location) {
		latprevia = lat;
		lngprevia = lng;
		
		lat = location.getLatitude(); //Obtengo la latitud	
		lng = location.getLongitude();//Obtengo la longitud	
		
		// The comparison is exact, so any tiny change in a fix triggers the whole update,
		// including the server calls below.
		if (lat != latprevia || lng != lngprevia) {
			coordinate = new LatLng(lat, lng);
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 16.0f));
			
			Geocoder geocoder = new Geocoder(ConductorYaActivity.this, Locale.getDefault());
		    String addressText = "";
			try {
				List<Address> listAddresses = geocoder.getFromLocation(coordinate.latitude, coordinate.longitude, 1);
				if(null!=listAddresses&&listAddresses.size()>0){
			    	if (listAddresses != null && listAddresses.size() > 0) { 
			    		Address returnedAddress = listAddresses.get(0);
			    		addressText = String.format("%s", returnedAddress.getAddressLine(0));
			    		}	   
			    	String direccion = addressText.substring( 0, addressText.indexOf("-") + 1);
					et_direccion_mapa.setText(direccion);
					
					ServiceHandler actualizar_direccion = new ServiceHandler(ConductorYaActivity.this);
					actualizar_direccion.updateDireccion(direccion);
					actualizar_direccion.close();
					
				} 
			else{
				et_direccion_mapa.setText("No se retorno dirrección!");
					}	
					} 
			catch (IOException e) {
				e.printStackTrace();
				et_direccion_mapa.setText("Revisa tu conexión a internet!");
					}   
			if(marker != null ){
				marker.remove(); //Elimina el marcador anterior
				}
			
			// The GPS marker uses a different icon from the one placed by a map tap.
			marker = map.addMarker(new MarkerOptions()
    		.position(coordinate)
    		.title("Tu Conductor Elegido")
    		.snippet("Mi Ubicacion")
    		.icon(BitmapDescriptorFactory.fromResource(R.drawable.aqui_icon)));
			
			//Si hay un conductor asignado la llamada y su posición se ejecuta
			ServiceHandler db_user_selected = new ServiceHandler(ConductorYaActivity.this);
			List<GetDataService> data_selected = db_user_selected.getAllRegisters();
			if(!data_selected.isEmpty()){
				for (GetDataService cn : data_selected) {
					id_servicio = cn.getId_servicio();
					estatus_solicitud = cn.getEstadoSolicitud();
					}
				// The driver is followed only when the stored service has an id and its status is
				// "asignado".
				if( !id_servicio.isEmpty() && estatus_solicitud.equals("asignado")){ 
					
					try {
						RegisterHandler db = new RegisterHandler(ConductorYaActivity.this);
						List<GetRegister> register = db.getAllRegisters();
						if (!register.isEmpty()) {
							for (GetRegister cn : register) {
								country = cn.getCountry();
								}
							}
						db.close();
							
						ServiceHandler obtener_id = new ServiceHandler(ConductorYaActivity.this);
						List<GetDataService> data_id = obtener_id.getAllRegisters();
						if(!data_id.isEmpty() ){
							ArrayList<NameValuePair> postValores = new ArrayList<NameValuePair>();
							postValores.add(new BasicNameValuePair("id_servicio", id_servicio));	
							postValores.add(new BasicNameValuePair("solicitud", "ubicacion_conductor"));
																	
							try {			    				    			
								// Asks the server for the driver's position for this service.
								res = CustomHttpClient.executeHttpPost("https://www.servidor.example/actualizar_posicion.php", postValores);
								// All whitespace is removed before parsing, so the XML reaches the
								// parser as one unbroken string. A failed request clears res,
								// which skips parsing.
								res = res.replaceAll("\\s+", "");
								res = res.replaceAll(" +", " ").trim();
								Log.d("res","id servicio: "+ id_servicio +", respuesta: "+ res);
								}	
					    	catch (Exception e) {
								e.printStackTrace();
								res = "";
					    		}
							if( !res.isEmpty() && !res.equals("")) {
								XMLparser parser  = new XMLparser(); 
								Document doc = parser.getDomElement(res); // XML de la respuesta del servidor
								NodeList nl = doc.getElementsByTagName("item");//item es una etiqueta
				          
								// Each item element overwrites the stored driver position, so the
								// last item in the response wins.
								for (int i = 0; i < nl.getLength(); i++) {
									Element e = (Element) nl.item(i);
									String latitud_conductor = parser.getValue(e, "latitud");
									String longitud_conductor = parser.getValue(e, "longitud");
									
									obtener_id.updateRegisterPosicionConductor(latitud_conductor, longitud_conductor);
									}
				        		}
				    		}
						obtener_id.close();
							
						// Sends the user's own position to the same endpoint; any response or
						// error is ignored apart from logging.
						ArrayList<NameValuePair> postValores = new ArrayList<NameValuePair>();
						postValores.add(new BasicNameValuePair("id_servicio", id_servicio));	
						postValores.add(new BasicNameValuePair("solicitud", "actualizar_ubicacion_usuario"));
						postValores.add(new BasicNameValuePair("latitud", Double.toString(lat)));
						postValores.add(new BasicNameValuePair("longitud", Double.toString(lng)));							
							
						try {			    				    			
							CustomHttpClient.executeHttpPost("https://www.servidor.example/actualizar_posicion.php", postValores);
							}
							catch (Exception e) {
								e.printStackTrace();
							}
			            }
						catch (Exception e) {
							e.printStackTrace();
			            }
										
					// The driver marker is drawn from the local table rather than from the
					// response, so it shows the last stored position even when this round's
					// request failed.
					ServiceHandler obtener_posicion = new ServiceHandler(ConductorYaActivity.this);
					List<GetDataService> data_posicion = obtener_posicion.getAllRegisters();
					if (!data_posicion.isEmpty()){
						for (GetDataService cn : data_posicion) {
							coordinate_cond = new LatLng (Double.parseDouble(cn.getLatitudConductor()), Double.parseDouble(cn.getLongitudConductor()));
		                    }
						// Keeps one driver marker by removing the old one before adding the new
						// position.
						if(marker_conductor != null ){
							marker_conductor.remove(); //Elimina el marcador anterior del conductor
							}
						marker_conductor = map.addMarker(new MarkerOptions()
				    		.position(coordinate_cond)
				    		.title("Tu Conductor Elegido")
				    		.snippet("Ubicacion Tu Conductor Elegido")
				    		.icon(BitmapDescriptorFactory.fromResource(R.drawable.conductor_icon)));
						}
					obtener_posicion.close();
					}
				}	
			db_user_selected.close();
			}
		}
	
	/**
	 * Provider state changes are ignored; updates continue from whatever was registered.
	 */
	@Override
	public void onProviderDisabled(String provider) {
	}
	
	@Override
	public void onProviderEnabled(String provider) {
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.conductor_ya, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}
	
	@Override
    public void onBackPressed() {
	// Back always opens MainActivity and closes this screen, whatever screen came before it.
	Intent back = new Intent (ConductorYaActivity.this, MainActivity.class);
    startActivity(back);
	finish();
	super.onBackPressed();
	}
}
