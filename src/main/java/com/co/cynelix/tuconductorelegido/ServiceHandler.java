/*
 * Stores service requests, and the driver later tied to each one, in a local SQLite table of text
 * columns. addRegister inserts a request and getAllRegisters reads rows back by column position.
 * The update methods choose rows by the text in the estado column rather than by id.
 * updateRegister fills in driver details only on rows still marked 'Pendiente por asignar'. The
 * status and position updates reach rows that are pending or 'asignado', and the address and
 * service-type updates reach only 'asignado' rows. The estado value one call writes therefore
 * decides which rows later calls can reach.
 */
package com.co.cynelix.tuconductorelegido;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class ServiceHandler extends SQLiteOpenHelper {
	
	// Database Version
	private static final int DATABASE_VERSION = 4;
	// Database Name
	private static final String DATABASE_NAME = "servicio_TCE_usuario";
	// Service requests table name
	private static final String TABLE_REGISTER = "solicitudserv_TCE_usuario";
	// Service requests Table Columns names
	private static final String KEY_ID = "id";
	private static final String KEY_NOMBRE = "nombre";
	private static final String KEY_TELEFONO = "telefono";
	private static final String KEY_CIUDAD = "ciudad";
	private static final String KEY_DIRECCION = "direccion";
	private static final String KEY_LATITUD = "latitud";
	private static final String KEY_LONGITUD = "longitud";
	private static final String KEY_FECHA = "fecha";
	private static final String KEY_TIPO_SERVICIO = "tipo_servicio";
	/**
	 * The request status text that every estado-filtered update compares against. Matching is
	 * exact and case-sensitive under SQLite's default comparison, so only 'Pendiente por asignar'
	 * and 'asignado' are recognized.
	 */
	private static final String KEY_ESTADO_SOLICITUD = "estado";
	/**
	 * A text column separate from the integer id. CancelService deletes by this value, not by the
	 * local row id.
	 */
	private static final String KEY_ID_SERVICIO = "id_servicio";
	private static final String KEY_ID_USUARIO = "id_usuario";
	private static final String KEY_FOTO_CONDUCTOR = "foto_conductor";
	private static final String KEY_NOMBRE_CONDUCTOR = "nombre_conductor";
	private static final String KEY_PLACA_CONDUCTOR = "placa_conductor";
	private static final String KEY_TELEFONO_CONDUCTOR = "telefono_conductor";
	private static final String KEY_ID_CONDUCTOR = "id_conductor";
	private static final String KEY_LATITUD_CONDUCTOR = "latitud_conductor";
	private static final String KEY_LONGITUD_CONDUCTOR = "longitud_conductor";
	
	

	public ServiceHandler(Context context) {
		// This database is separate from RegisterHandler's and has its own version. Changing it
		// runs onUpgrade, which drops and recreates the table and erases every stored request.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order defines the positions 0 to 18 that getAllRegisters reads, with id at 0
		// and longitud_conductor at 18. Adding a column anywhere but the end would shift those
		// indices.
		String CREATE_REGISTER_TABLE = "CREATE TABLE " + TABLE_REGISTER + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_NOMBRE + " TEXT,"
				+ KEY_TELEFONO + " TEXT," + KEY_CIUDAD + " TEXT," + KEY_DIRECCION + " TEXT,"
				+ KEY_LATITUD + " TEXT," + KEY_LONGITUD + " TEXT," + KEY_FECHA + " TEXT," 
				+ KEY_TIPO_SERVICIO + " TEXT," + KEY_ESTADO_SOLICITUD + " TEXT,"
				+ KEY_ID_SERVICIO + " TEXT," + KEY_ID_USUARIO + " TEXT,"
				+ KEY_FOTO_CONDUCTOR + " TEXT," + KEY_NOMBRE_CONDUCTOR + " TEXT," 
				+ KEY_PLACA_CONDUCTOR + " TEXT," + KEY_TELEFONO_CONDUCTOR + " TEXT,"
				+ KEY_ID_CONDUCTOR + " TEXT," + KEY_LATITUD_CONDUCTOR + " TEXT,"
				+ KEY_LONGITUD_CONDUCTOR + " TEXT" + ")";
		db.execSQL(CREATE_REGISTER_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_REGISTER);

		// Create tables again
		onCreate(db);
	}

	/**
	 * All CRUD(Create, Read, Update, Delete) Operations
	 */

	// Adding new service request
	void addRegister(GetDataService service) {
		SQLiteDatabase db = this.getWritableDatabase();

		// All 18 non-id columns are written from the GetDataService getters, and SQLite assigns
		// the id. The estado written here decides which later updates can reach this row.
		ContentValues values = new ContentValues();
		values.put(KEY_NOMBRE, service.getNombre());
		values.put(KEY_TELEFONO, service.getTelefono());
		values.put(KEY_CIUDAD, service.getCiudad());
		values.put(KEY_DIRECCION, service.getDireccion());
		values.put(KEY_LATITUD, service.getLatitud());
		values.put(KEY_LONGITUD, service.getLongitud());
		values.put(KEY_FECHA, service.getFecha());
		values.put(KEY_TIPO_SERVICIO, service.getTiposervicio());
		values.put(KEY_ESTADO_SOLICITUD, service.getEstadoSolicitud());
		values.put(KEY_ID_SERVICIO, service.getId_servicio());
		values.put(KEY_ID_USUARIO, service.getIdUsuario());
		values.put(KEY_FOTO_CONDUCTOR, service.getFotoConductor());
		values.put(KEY_NOMBRE_CONDUCTOR, service.getNombreConductor());
		values.put(KEY_PLACA_CONDUCTOR, service.getPlacaConductor());
		values.put(KEY_TELEFONO_CONDUCTOR, service.getTelefonoConductor());
		values.put(KEY_ID_CONDUCTOR, service.getIdConductor());
		values.put(KEY_LATITUD_CONDUCTOR, service.getLatitudConductor());
		values.put(KEY_LONGITUD_CONDUCTOR, service.getLongitudConductor());
		

		// Inserting Row
		db.insert(TABLE_REGISTER, null, values);
		db.close();
	}

	// Getting All service requests
	public List<GetDataService> getAllRegisters() {
		List<GetDataService> RegisterList = new ArrayList<GetDataService>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_REGISTER;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				GetDataService Register = new GetDataService();
				// Each index below must match the CREATE TABLE order. The id is the row-id primary
				// key and is never null, so parsing it is always possible.
				Register.setID(Integer.parseInt(cursor.getString(0)));
				Register.setNombre(cursor.getString(1));
				Register.setTelefono(cursor.getString(2));
				Register.setCiudad(cursor.getString(3));
				Register.setDireccion(cursor.getString(4));
				Register.setLatitud(cursor.getString(5));
				Register.setLongitud(cursor.getString(6));
				Register.setFecha(cursor.getString(7));
				Register.setTiposervicio(cursor.getString(8));
				Register.setEstadoSolicitud(cursor.getString(9));
				Register.setId_servicio(cursor.getString(10));
				Register.setIdUsuario(cursor.getString(11));
				Register.setFotoConductor(cursor.getString(12));
				Register.setNombreConductor(cursor.getString(13));
				Register.setPlacaConductor(cursor.getString(14));
				Register.setTelefonoConductor(cursor.getString(15));
				Register.setIdConductor(cursor.getString(16));
				Register.setLatitudConductor(cursor.getString(17));
				Register.setLongitudConductor(cursor.getString(18));

				// Adding service request to list
				RegisterList.add(Register);
			} while (cursor.moveToNext());
		}
		cursor.close();

		// return service request list
		return RegisterList;
	}

	// Updating the pending service request with the assigned driver
	public void updateRegister(String id_usuario, String estado_solicitud, String foto_conductor,
			String nombre_conductor, String placa_conductor, String telefono_conductor,
			String id_conductor, String latitud_conductor, String longitud_conductor) {
		
		// Writes id_usuario, the new estado and the seven driver fields. Only rows whose estado is
		// exactly 'Pendiente por asignar' change, so every pending row gets the same driver and
		// rows already 'asignado' are left alone. If estado_solicitud is 'asignado', those rows
		// move into reach of updateDireccion and updateTiposervicio, and out of reach of a second
		// call to this method.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_ID_USUARIO, id_usuario);
		values.put(KEY_ESTADO_SOLICITUD, estado_solicitud);
		values.put(KEY_FOTO_CONDUCTOR, foto_conductor);
		values.put(KEY_NOMBRE_CONDUCTOR, nombre_conductor);
		values.put(KEY_PLACA_CONDUCTOR, placa_conductor);
		values.put(KEY_TELEFONO_CONDUCTOR, telefono_conductor);
		values.put(KEY_ID_CONDUCTOR, id_conductor);
		values.put(KEY_LATITUD_CONDUCTOR, latitud_conductor);
		values.put(KEY_LONGITUD_CONDUCTOR, longitud_conductor);
		

		// updating row
		db.update(TABLE_REGISTER, values, KEY_ESTADO_SOLICITUD + " = 'Pendiente por asignar'",
				null);
		db.close();
	}

	// Deleting single service request by name
	public void deleteRegister(String nombre) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes every request whose nombre equals the argument, and nothing when none match.
		db.delete(TABLE_REGISTER, KEY_NOMBRE + " = ?",
				new String[] { nombre });
		db.close();
	}
	
	// Deleting all service requests
		public void deleteallRegisters() {
			SQLiteDatabase db = this.getWritableDatabase();
			// A null where clause deletes every stored request.
			db.delete(TABLE_REGISTER, null, null);
			db.close();
		}
	
	// Getting service requests Count
	public int getRegistersCount() {
	    String countQuery = "SELECT  * FROM " + TABLE_REGISTER;
	    SQLiteDatabase db = this.getReadableDatabase();
	    Cursor cursor = db.rawQuery(countQuery, null);
	    // The count comes from loading every row into a cursor, so an empty table gives 0.
	    int count = cursor.getCount();
	    cursor.close();
	    return count;
	}
	
	public void updateRegisterStatus(String estadosolicitud) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Rewrites the status of every pending or assigned row. If it is set to any value other
		// than those two, those rows fall outside every estado-filtered update here, including
		// this one.
		values.put(KEY_ESTADO_SOLICITUD, estadosolicitud);

		// updating row
		db.update(TABLE_REGISTER, values, KEY_ESTADO_SOLICITUD + " = 'Pendiente por asignar' OR "
				+ KEY_ESTADO_SOLICITUD + " = 'asignado'", null);
		db.close(); // Closing database connection
		
	}
	
	public void updateRegisterPosicionConductor(String latitudconductor, String longitudconductor) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Moves the driver's stored position on all pending or assigned rows. Coordinates are kept
		// as the strings passed in.
		values.put(KEY_LATITUD_CONDUCTOR, latitudconductor);
		values.put(KEY_LONGITUD_CONDUCTOR, longitudconductor);

		// updating row
		db.update(TABLE_REGISTER, values, KEY_ESTADO_SOLICITUD + " = 'Pendiente por asignar' OR "
				+ KEY_ESTADO_SOLICITUD + " = 'asignado'", null);
		db.close(); // Closing database connection
		
	}
	
	/**
	 * Stores the user's own position in the latitud and longitud columns.
	 */
	public void updateRegisterPosicionUsuario(String latitud, String longitud) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Writes the user's own latitud and longitud columns, not the driver's, using the same
		// pending-or-assigned filter.
		values.put(KEY_LATITUD, latitud);
		values.put(KEY_LONGITUD, longitud);

		// updating row
		db.update(TABLE_REGISTER, values, KEY_ESTADO_SOLICITUD + " = 'Pendiente por asignar' OR "
				+ KEY_ESTADO_SOLICITUD + " = 'asignado'", null);
		db.close(); // Closing database connection
		
	}
	
	public void updateDireccion(String direccion) {
		
	SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Only rows already 'asignado' get the new address, so a request still pending keeps the
		// address it was created with.
		values.put(KEY_DIRECCION, direccion);

		// updating row
		db.update(TABLE_REGISTER, values, KEY_ESTADO_SOLICITUD + " = 'asignado'", null);
		db.close(); // Closing database connection
			
	}
	
	public void updateTiposervicio(String tipo_servicio) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Uses the same 'asignado'-only filter as updateDireccion.
		values.put(KEY_TIPO_SERVICIO, tipo_servicio);

		// updating row
		db.update(TABLE_REGISTER, values, KEY_ESTADO_SOLICITUD + " = 'asignado'", null);
		db.close(); // Closing database connection
		
	}
	
	public void CancelService(String id_servicio) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes every row whose id_servicio text matches, whatever its estado.
		db.delete(TABLE_REGISTER, KEY_ID_SERVICIO + " = ?",
				new String[] { id_servicio });
		db.close();
		
	}
}
