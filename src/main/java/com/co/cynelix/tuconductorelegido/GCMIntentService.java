/*
 * Receives Google Cloud Messaging callbacks for the app. On registration it keeps the device id in
 * a static field and posts it, with the stored user name and email, to the server. On each push it
 * parses the XML in the "message" extra and acts on the item's tipo. An "asignacion" push stores
 * the driver data keyed by id_reg, downloads the driver photo to external storage and posts a
 * notification, while "mensaje", "cancelacion" and "finalizacion" each post their own notification
 * after their own update. The static id_reg and APP_ID_NOTIFICATION are shared by every call in
 * the process, so an assignment push writes its rows under whatever id_reg holds at that moment.
 */
package com.co.cynelix.tuconductorelegido;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Notification id shared by all branches. It starts at 1 and is overwritten with a
	 * clock-derived number by the mensaje, cancelacion and finalizacion branches, so the
	 * asignacion branch reuses whatever value the last of those left behind.
	 */
	public static int APP_ID_NOTIFICATION = 1;
	public static final String SENDER_ID = "GCM_SENDER_ID_PLACEHOLDER";	
	private static final String TAG = "";
	/**
	 * Registration id from the last onRegistered call in this process; it is null until then.
	 */
	static String id_reg;
	/**
	 * Element name of each record in a push payload; the KEY_ constants below are child tag names
	 * read from every such record.
	 */
	static final String KEY_ITEM = "item";
	private static final String KEY_TIPO = "tipo";
	private static final String KEY_MENSAJE = "mensaje";
	private static final String KEY_ESTADO = "estado";
	private static final String KEY_FOTO = "foto_conductor";
	private static final String KEY_NOMBRE = "nombre_conductor";
	private static final String KEY_PLACA = "placa_conductor";
	private static final String KEY_TELEFONO = "telefono_conductor";
	private static final String KEY_ID_CONDUCTOR = "id_conductor";
	private static final String KEY_LATITUD = "latitud_conductor";
	private static final String KEY_LONGITUD = "longitud_conductor";
	LatLng coordinate;
	String latitudconductor;
	String longitudconductor;
	String mensaje;
	String tipo;
	String id_servicio;
	String nombre_usuario;
	String email_usuario;
	String url;
	String country;
	String respuesta;
	String res;
    /**
     * Hands the sender id to the base class; MainActivity passes the same constant to
     * GCMRegistrar.register.
     */
    public GCMIntentService()
    {
        super(SENDER_ID);
    }
   
    /**
     * Returns the static id_reg, so callers get null if onRegistered has not run in this process.
     */
    public static String registration_id()
    {
        return id_reg;    
    }
    
    /**
     * Stores the new id and sends it to the server together with the user name and email from the
     * local register table. Any failure is only printed, and nothing here retries.
     */
    @Override
	protected void onRegistered(Context context, String registrationId)
	{
		try
		{
			Log.d("registration Id obtenido: ", registrationId);
			
			id_reg = registrationId;
			
			// LEE DB PARA OBTENER EMAIL Y NOMBRE APP REGISTRADA
			RegisterHandler db_register = new RegisterHandler(this);
			List<GetRegister> register = db_register.getAllRegisters();		
			// If several rows exist, the last one's name and email are sent. With no rows, the
			// fields keep their previous values, which are null on a fresh service instance.
			for (GetRegister cn : register) {
				nombre_usuario = cn.getName();
				email_usuario = cn.getEmail();
			}
			
			// ENVIA REGISTRATION_ID AL SERVIDOR
			ArrayList<NameValuePair> postValores_id = new ArrayList<NameValuePair>();
			postValores_id.add(new BasicNameValuePair("registrationId",
					id_reg));
			postValores_id.add(new BasicNameValuePair("nombre_usuario",
					nombre_usuario));
			postValores_id.add(new BasicNameValuePair("email_usuario",
					email_usuario));
			// Blocking POST; GCMBaseIntentService callbacks run on the IntentService worker
			// thread, not the UI thread.
			CustomHttpClient
					.executeHttpPost("https://www.service-host.example/actualiza_id_usuario.php",
							postValores_id);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId)
	{
		Log.i(TAG, "onUnregistered: registrationId=" + registrationId);
	}

	/**
	 * Handles one push. The payload is an XML document of item elements, and the tipo of the last
	 * item decides which branch runs. The four branches test distinct literals, so at most one of
	 * them acts on any push.
	 */
	@Override
	protected void onMessage(Context context, Intent data)
	{
		String message = data.getStringExtra("message");
		Log.d("Mensaje recibido: ", message);
		ServiceHandler db_service = new ServiceHandler(this);
		
		// An empty payload is dropped before any parsing or database work.
		if (message.isEmpty() || message.equals(""))
		{
			return;
		} else {
			
			// llenamos los datos
			// Creamos una instancia de la clase XMLParser
			XMLparser parser = new XMLparser();

			// Obtenemos los DOM elementos
			Document doc = parser.getDomElement(message);
			NodeList nl = doc.getElementsByTagName(KEY_ITEM);
			// hacemos un ciclo (loop) sobre cada uno de los nodos del
			// Menu items
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				tipo = parser.getValue(e, KEY_TIPO);
				
			}
			// Each item's driver fields are passed to updateRegister under id_reg, in document
			// order.
			if (tipo.equals("asignacion"))
			{
				String nombre_conductor = null;
				for (int i = 0; i < nl.getLength(); i++) {

					Element e = (Element) nl.item(i);
					String estado = parser.getValue(e, KEY_ESTADO);
					String foto_conductor = parser.getValue(e, KEY_FOTO);
					nombre_conductor = parser.getValue(e, KEY_NOMBRE);
					String placa_conductor = parser.getValue(e, KEY_PLACA);
					String telefono_conductor = parser.getValue(e, KEY_TELEFONO);
					String id_conductor = parser.getValue(e, KEY_ID_CONDUCTOR);
					String latitud_conductor = parser.getValue(e, KEY_LATITUD);
					String longitud_conductor = parser.getValue(e, KEY_LONGITUD);
					
					db_service.updateRegister(id_reg, estado, foto_conductor,
							nombre_conductor, placa_conductor, telefono_conductor,
							id_conductor, latitud_conductor, longitud_conductor);				
					
				}
				
				// guarda imagen
				ServiceHandler db_datos_conductor = new ServiceHandler(this);
				// Reads back all service rows and takes the driver name from the last one. The
				// photo is fetched only when that name is non-null and non-empty, so an empty name
				// still gets a notification but no photo.
				List<GetDataService> register_datos = db_datos_conductor.getAllRegisters();			
				if (!register_datos.isEmpty())
				{
					nombre_conductor = null;
					for (GetDataService service : register_datos) {
						nombre_conductor = service.getNombreConductor();
					}
					
					// VERIFICA SI HAY NOMBRE DE CONDUCTOR
				    if (nombre_conductor != null && !nombre_conductor.isEmpty())
				    {			
					ArrayList<NameValuePair> postValores2 = new ArrayList<NameValuePair>();
					postValores2.add(new BasicNameValuePair("nombre_conductor", nombre_conductor));
					postValores2.add(new BasicNameValuePair("transaccion", "foto_conductor"));
					
					try {
						// The server answers the name lookup with the photo as Base64 text. All
						// whitespace is stripped first, so line breaks in the body never reach the
						// decoder.
						res = CustomHttpClient
								.executeHttpPost(
										"https://www.service-host.example/events_conductor_elegido.php",
										postValores2);
						res = res.replaceAll("\\s+", "");
						res = res.replaceAll(" +", " ").trim();
						byte[] decodedByte = Base64.decode(res, Base64.DEFAULT);
						Bitmap photo = BitmapFactory.decodeByteArray(decodedByte, 0,
								decodedByte.length);

						try {
							File ruta_sd = Environment.getExternalStorageDirectory();
							File myPath = new File(ruta_sd.getAbsolutePath(),
									"TuConductorElegidoData/mi_conductor_foto.jpg");
							try {
								// If the TuConductorElegidoData folder is missing, opening the
								// stream throws FileNotFoundException, which is only printed.
								FileOutputStream fos = new FileOutputStream(myPath);
								try {
									// Re-encodes as JPEG at quality 60 over a fixed file name, so
									// each assignment replaces the previous driver's photo. The
									// stream is closed in finally even when compress or flush
									// throws.
									photo.compress(Bitmap.CompressFormat.JPEG, 60, fos);
									fos.flush();
								} finally {
									fos.close();
								}
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
				
						} catch (NullPointerException e) {
							e.printStackTrace();
						}

						catch (Exception e) {
							e.printStackTrace();
						}

					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				}
				
				// lanzamos notificacion de que el conductor ha sido asignado
				NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		        Notification notification = new Notification(R.drawable.ic_launcher, "Tu Conductor Elegido", System.currentTimeMillis());
		        Intent intent_mapa = new Intent(context, ConductorYaActivity.class);
		        intent_mapa.putExtra("tipomapa", "normal");
		        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent_mapa, 0);
		        notification.setLatestEventInfo(context, "Tu Conductor Elegido", "Ha sido asignado un conductor", contentIntent);
                notification.defaults |= Notification.DEFAULT_LIGHTS;
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                // Plain assignment clears any earlier flags, so FLAG_AUTO_CANCEL is set first and
                // FLAG_SHOW_LIGHTS is ORed in afterwards; a tapped notification is then removed.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                try {
                    notification.ledARGB = Color.GREEN;
                    notification.ledOnMS = 500;
                    notification.ledOffMS = 500;
                    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                } catch (Exception ignored) {
                }
		        // Uses the current shared id, which is 1 until a time-stamped branch has run, so a
		        // later assignment replaces an earlier one while that id is unchanged.
		        mNM.notify(APP_ID_NOTIFICATION, notification);	
			}
			
			if (tipo.equals("mensaje"))
			{
				for (int i = 0; i < nl.getLength(); i++) {

					Element e = (Element) nl.item(i);
					// The last item's mensaje text is kept in the field and placed on the tap
					// intent.
					mensaje = parser.getValue(e, KEY_MENSAJE);
				
				}	
				
				// lanzamos notificacion con el nuevo mensaje
				Date date = new GregorianCalendar().getTime();
				// HH is the 24-hour clock, so 10 AM and 10 PM give different values.
				SimpleDateFormat df1 = new SimpleDateFormat("HH");
				// HH hour in day (00-23)
				SimpleDateFormat df2 = new SimpleDateFormat("mm");
				// mm Minutes in hour
				SimpleDateFormat df3 = new SimpleDateFormat("ss");
				// ss Seconds in minute

				String fecha = df1.format(date);
				String fecha2 = df2.format(date);
				String fecha3 = df3.format(date);
				
				// Example: 10:25:30 gives 100000+2500+30 = 102530, so each second of the day has its
				// own id; a repeated id replaces the earlier notification.
				APP_ID_NOTIFICATION = (10000 * Integer.parseInt(fecha))
						+ (100 * Integer.parseInt(fecha2))
						+ Integer.parseInt(fecha3);
				
				NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		        Notification notification = new Notification(R.drawable.ic_launcher, "Mensaje Tu Conductor Elegido", System.currentTimeMillis());
		        Intent intent_mensaje = new Intent(context, Datos_Conductor_Activity.class);
		        intent_mensaje.putExtra("mensaje", mensaje);
		        // The per-second id is also the request code, so each message gets its own
		        // PendingIntent, and FLAG_UPDATE_CURRENT makes a matching one carry the newest
		        // mensaje extra.
		        PendingIntent contentIntent = PendingIntent.getActivity(context, APP_ID_NOTIFICATION, intent_mensaje, PendingIntent.FLAG_UPDATE_CURRENT);
		        notification.setLatestEventInfo(context, "Tu Conductor Elegido", "Nuevo Mensaje!!!", contentIntent);
                notification.defaults |= Notification.DEFAULT_LIGHTS;
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                try {
                    notification.ledARGB = Color.GREEN;
                    notification.ledOnMS = 500;
                    notification.ledOffMS = 500;
                    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                } catch (Exception ignored) {
                }
		        mNM.notify(APP_ID_NOTIFICATION, notification);	
			}
			
			// The id of the service to cancel comes from the last item's id_cancel_service tag; it
			// stays null if the document has no items.
			if (tipo.equals("cancelacion"))
			{
				String id_cancel_service = null;
				for (int i = 0; i < nl.getLength(); i++) {

					Element e = (Element) nl.item(i);
					id_cancel_service = parser.getValue(e, "id_cancel_service");
				
				}	
				
				// actualiza el estado del servicio como cancelado
				
				ServiceHandler db_cancelar = new ServiceHandler(this);
		        
				// The local row is marked cancelled and the handler closed before the notification
				// is built.
				db_cancelar.CancelService(id_cancel_service);
				db_cancelar.close();
				
				// lanzamos notificacion de servicio cancelado
				
				Date date = new GregorianCalendar().getTime();
				SimpleDateFormat df1 = new SimpleDateFormat("HH");
				// HH hour in day (00-23)
				SimpleDateFormat df2 = new SimpleDateFormat("mm");
				// mm Minutes in hour
				SimpleDateFormat df3 = new SimpleDateFormat("ss");
				// ss Seconds in minute

				String fecha = df1.format(date);
				String fecha2 = df2.format(date);
				String fecha3 = df3.format(date);
				
				// Same clock id as the mensaje branch. For example, 23:59:59 gives 235959, the
				// largest value, and 00:00:00 gives 0, so the ids repeat every day.
				APP_ID_NOTIFICATION = (10000 * Integer.parseInt(fecha))
						+ (100 * Integer.parseInt(fecha2))
						+ Integer.parseInt(fecha3);
				
				// Uses the service itself as context instead of the context argument, and the
				// request code changes every second, unlike the assignment branch's fixed 0.
				NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		        Notification notification = new Notification(R.drawable.ic_launcher, "Servicio Cancelado", System.currentTimeMillis());
		        Intent intent_mapa = new Intent(this, ConductorYaActivity.class);
		        intent_mapa.putExtra("tipomapa", "normal");
		        PendingIntent contentIntent = PendingIntent.getActivity(this, APP_ID_NOTIFICATION, intent_mapa, 0);
		        notification.setLatestEventInfo(this, "Tu Conductor Elegido", "Servicio cancelado por conductor", contentIntent);
                notification.defaults |= Notification.DEFAULT_LIGHTS;
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                try {
                    notification.ledARGB = Color.GREEN;
                    notification.ledOnMS = 500;
                    notification.ledOffMS = 500;
                    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                } catch (Exception ignored) {
                }
		        mNM.notify(APP_ID_NOTIFICATION, notification);	
			}
			
			// Ends the trip locally by deleting every row in the service table, then notifies with
			// the same map intent as a cancellation.
			if (tipo.equals("finalizacion"))
			{
		        // borra los datos
				
				ServiceHandler db_cancelar = new ServiceHandler(this);
		        
				db_cancelar.deleteallRegisters();
				db_cancelar.close();
				
				// lanzamos notificacion de servicio finalizado
				
				Date date = new GregorianCalendar().getTime();
				SimpleDateFormat df1 = new SimpleDateFormat("HH");
				// HH hour in day (00-23)
				SimpleDateFormat df2 = new SimpleDateFormat("mm");
				// mm Minutes in hour
				SimpleDateFormat df3 = new SimpleDateFormat("ss");
				// ss Seconds in minute

				String fecha = df1.format(date);
				String fecha2 = df2.format(date);
				String fecha3 = df3.format(date);
				
				// A finalizacion and a cancelacion in the same second get the same id, so the
				// later notification replaces the earlier one.
				APP_ID_NOTIFICATION = (10000 * Integer.parseInt(fecha))
						+ (100 * Integer.parseInt(fecha2))
						+ Integer.parseInt(fecha3);
				
				NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		        Notification notification = new Notification(R.drawable.ic_launcher, "Servicio Finalizado", System.currentTimeMillis());
		        Intent intent_mapa = new Intent(this, ConductorYaActivity.class);
		        intent_mapa.putExtra("tipomapa", "normal");
		        PendingIntent contentIntent = PendingIntent.getActivity(this, APP_ID_NOTIFICATION, intent_mapa, 0);
		        notification.setLatestEventInfo(this, "Tu Conductor Elegido", "Servicio Finalizado", contentIntent);
                notification.defaults |= Notification.DEFAULT_LIGHTS;
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                try {
                    notification.ledARGB = Color.GREEN;
                    notification.ledOnMS = 500;
                    notification.ledOffMS = 500;
                    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                } catch (Exception ignored) {
                }
		        mNM.notify(APP_ID_NOTIFICATION, notification);	
			}
		}
	}

	/**
	 * Errors from the GCM library are only logged; no retry or user message follows.
	 */
	@Override
	protected void onError(Context context, String errorId)
	{
		Log.e(TAG, "onError: errorId=" + errorId);
	}
	
}
