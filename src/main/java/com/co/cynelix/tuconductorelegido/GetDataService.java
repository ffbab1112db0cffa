/*
 * Holds one row of service data as plain fields. It has the customer request (name, phone, city,
 * address, coordinates, date, service type, state, service and user ids) and the assigned driver
 * (photo, name, plate, phone, id, coordinates). Every value except _id is a String, coordinates
 * and date included, so callers parse them as needed. ServiceHandler.getAllRegisters returns a
 * list of these, and GCMIntentService reads the driver name from the last one to decide whether to
 * fetch a photo.
 */
package com.co.cynelix.tuconductorelegido;

public class GetDataService {
	
    /**
     * Row key and the only int field. It is left at 0 by the no-argument and id-less constructors
     * until setID is called.
     */
    int _id;
	String _nombre;
	String _telefono;
	String _ciudad;
	String _direccion;
	/**
	 * Customer coordinates are kept as text and never parsed here; null until set.
	 */
	String _latitud;
	String _longitud;
	/**
	 * The date is kept as text in whatever format the caller supplies; nothing here checks it.
	 */
	String _fecha;
	String _tipo_servicio;
	/**
	 * Exposed as getEstadoSolicitud and setEstadoSolicitud rather than getEstado.
	 */
	String _estado;
	/**
	 * Service and user ids are Strings, unlike the int _id.
	 */
	String _id_servicio;
	String _id_usuario;
	/**
	 * A String value; the Bitmap that GCMIntentService saves comes from a separate server request,
	 * not from this field.
	 */
	String _foto_conductor;
	/**
	 * GCMIntentService reads this from the last row, and a null or empty value means no driver
	 * photo is fetched.
	 */
	String _nombre_conductor;
	String _placa_conductor;
	String _telefono_conductor;
	String _id_conductor;
	/**
	 * Driver coordinates as text; GCMIntentService passes the pushed latitud_conductor and
	 * longitud_conductor values to updateRegister unparsed.
	 */
	String _latitud_conductor;
	String _longitud_conductor;
	
	/**
	 * Leaves every String null and _id at 0; the fields are then filled through the setters.
	 */
	public GetDataService(){
		
	}
	
	/**
	 * Arguments follow field declaration order, id first. With one int and 18 positional Strings,
	 * swapped String arguments still compile, so check the order when editing callers.
	 */
	public GetDataService(int id, String nombre, String telefono, String ciudad, String direccion, 
			 String latitud, String longitud,
			 String fecha, String tipo_servicio, String estado, String id_servicio, String id_usuario,
			String foto_conductor, String nombre_conductor, String placa_conductor, String telefono_conductor, 
			String id_conductor, String latitud_conductor, String longitud_conductor)
	{
		this._id = id;
		this._nombre = nombre;
		this._telefono = telefono;
		this._ciudad = ciudad;
		this._direccion = direccion;
		this._latitud = latitud;
		this._longitud = longitud;
		this._fecha = fecha;
		this._tipo_servicio = tipo_servicio;		
		this._estado = estado;
		this._id_servicio = id_servicio;
		this._id_usuario = id_usuario;
		this._foto_conductor = foto_conductor;
		this._nombre_conductor = nombre_conductor;
		this._placa_conductor = placa_conductor;
		this._telefono_conductor = telefono_conductor;
		this._id_conductor = id_conductor;
		this._latitud_conductor = latitud_conductor;
		this._longitud_conductor = longitud_conductor;
				
	}
	
	/**
	 * Same order without id, so _id stays 0 until setID is called.
	 */
	public GetDataService(String nombre, String telefono, String ciudad, String direccion, 
			 String latitud, String longitud,
			 String fecha, String tipo_servicio, String estado, String id_servicio, String id_usuario,
			String foto_conductor, String nombre_conductor, String placa_conductor, String telefono_conductor, 
			String id_conductor, String latitud_conductor, String longitud_conductor)
	{
		
		this._nombre = nombre;
		this._telefono = telefono;
		this._ciudad = ciudad;
		this._direccion = direccion;
		this._latitud = latitud;
		this._longitud = longitud;
		this._fecha = fecha;
		this._tipo_servicio = tipo_servicio;		
		this._estado = estado;
		this._id_servicio = id_servicio;
		this._id_usuario = id_usuario;
		this._foto_conductor = foto_conductor;
		this._nombre_conductor = nombre_conductor;
		this._placa_conductor = placa_conductor;
		this._telefono_conductor = telefono_conductor;
		this._id_conductor = id_conductor;
		this._latitud_conductor = latitud_conductor;
		this._longitud_conductor = longitud_conductor;
	}
	
	// getting ID
	public int getID(){
		return this._id;
	}
	
	// setting id
	public void setID(int id){
		this._id = id;
	}
	
		// getting name
	public String getNombre(){
		return this._nombre;
	}
		
	// setting name
	public void setNombre(String nombre){
		this._nombre = nombre;
	}
	
	// getting phone number
	public String getTelefono(){
		return this._telefono;
	}
	
	// setting phone number
	public void setTelefono(String telefono){
		this._telefono = telefono;
	}
	
	// getting ciudad
	public String getCiudad(){
		return this._ciudad;
	}
			
	// setting ciudad
	public void setCiudad(String ciudad){
		this._ciudad = ciudad;
	}
	
	// getting direccion
	public String getDireccion(){
		return this._direccion;
	}
				
	// setting direccion
	public void setDireccion(String direccion){
		this._direccion = direccion;
	}
	
	// getting latitud
	public String getLatitud(){
		return this._latitud;
	}
						
	// setting latitud
	public void setLatitud(String latitud){
		this._latitud = latitud;
	}
	
	// getting longitud
	public String getLongitud(){
		return this._longitud;
	}
	
	// setting longitud
	public void setLongitud(String longitud){
		this._longitud = longitud;
	}
	
	// getting date
	public String getFecha(){
		return this._fecha;
	}
			
	// setting date
	public void setFecha(String fecha){
		this._fecha = fecha;
	}
	
	// getting estado de la solicitud
	public String getEstadoSolicitud(){
		return this._estado;
	}
				
	// setting estado de la solicitud
	public void setEstadoSolicitud(String estado){
		this._estado = estado;
	}
	
	// getting tipo de servicio
	public String getTiposervicio(){
		return this._tipo_servicio;
	}
	
	// setting tipo de servicio
	public void setTiposervicio(String servicio){
		this._tipo_servicio = servicio;
	}
	
	// getting id servicio
	public String getId_servicio(){
		return this._id_servicio;
	}
		
	// setting id servicio
	public void setId_servicio(String id_servicio){
		this._id_servicio = id_servicio;
	}
	
	// getting id usuario
	public String getIdUsuario(){
		return this._id_usuario;
	}
		
	// setting id usuario
	public void setIdUsuario(String id_usuario){
		this._id_usuario = id_usuario;
	}
	
	// getting foto_conductor
	public String getFotoConductor(){
		return this._foto_conductor;
	}
		
	// setting foto_conductor
	public void setFotoConductor(String foto_conductor){
		this._foto_conductor = foto_conductor;
	}
	
	// getting nombre_conductor
	public String getNombreConductor(){
		return this._nombre_conductor;
	}
		
	// setting nombre_conductor
	public void setNombreConductor(String nombre_conductor){
		this._nombre_conductor = nombre_conductor;
	}
	
		// getting placa_conductor
		public String getPlacaConductor(){
			return this._placa_conductor;
		}
				
		// setting placa_conductor
		public void setPlacaConductor(String placa_conductor){
			this._placa_conductor = placa_conductor;
		}
	
	// getting telefono_conductor
	public String getTelefonoConductor(){
		return this._telefono_conductor;
	}
			
	// setting telefono_conductor
	public void setTelefonoConductor(String telefono_conductor){
		this._telefono_conductor = telefono_conductor;
	}
	
	// getting id_conductor
	public String getIdConductor(){
		return this._id_conductor;
	}
			
	// setting id_conductor
	public void setIdConductor(String id_conductor){
		this._id_conductor = id_conductor;
	}
	
	// getting latitud_conductor
	public String getLatitudConductor(){
		return this._latitud_conductor;
	}
	
	// setting latitud_conductor
	public void setLatitudConductor(String latitud_conductor){
		this._latitud_conductor = latitud_conductor;
	}
	
	// getting longitud_conductor
	public String getLongitudConductor(){
		return this._longitud_conductor;
	}
	
	// setting longitud_conductor
	public void setLongitudConductor(String longitud_conductor){
		this._longitud_conductor = longitud_conductor;
	}
	
}
