/*
 * Holds one profile in memory. The no-argument constructor fills nothing, and the other fills
 * every text field. The setters fill rows read back from storage field by field, and no method
 * checks or changes a value it is given.
 */
package com.co.cynelix.tuconductorelegido;

/**
 * One row of RegisterHandler's profile table. All values are Strings but the id.
 */
public class GetRegister {
	
	/**
	 * Stays 0 until setID runs, since neither constructor assigns it. A 0 therefore marks an
	 * object that has not been given a stored row's id.
	 */
	int _id;
	String _name;
	String _phone_number;
	String _email;
	String _country;
	String _city;
	String _address;
	String _banner;
	
	/**
	 * Leaves every String null and _id at 0, for rows read back from storage.
	 */
	public GetRegister(){
		
	}
	
	/**
	 * Without an id, so _id stays 0. Used for a profile not stored yet.
	 */
	public GetRegister(String name, String phone_number, String email, String country,
			String city, String address, String banner)
	{
		// Values are kept exactly as given, nulls and empty strings included;
		// AppHarness.storeProfile, for one, passes an empty banner.
		this._name = name;
		this._phone_number = phone_number;
		this._email = email;
		this._country = country;
		this._city = city;
		this._address = address;
		this._banner = banner;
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
	public String getName(){
		return this._name;
	}
	
	// setting name
	public void setName(String name){
		this._name = name;
	}
	
	// getting phone number
	public String getPhoneNumber(){
		return this._phone_number;
	}
	
	// setting phone number
	public void setPhoneNumber(String phone_number){
		this._phone_number = phone_number;
	}
	
	// getting email
	public String getEmail(){
		return this._email;
	}
	
	// setting email
	public void setEmail(String email){
		this._email = email;
	}
	
	// getting country
	public String getCountry(){
		return this._country;
	}
	
	// setting country
	public void setCountry(String country){
		this._country = country;
	}
	
	// getting city
	public String getCity(){
		return this._city;
	}
	
	// setting city
	public void setCity(String city){
		this._city = city;
	}
	
	// getting address
	public String getAddress(){
		return this._address;
	}
	
	// setting address
	public void setAddress(String address){
		this._address = address;
	}
	
	// setting banner
	public void setBanner(String banner){
		this._banner = banner;
	}
	
}
