/*
 * Keeps the user's profile in a local SQLite table with one text column per field. onCreate builds
 * the table and onUpgrade rebuilds it empty. addRegister inserts a row from a GetRegister, and
 * getAllRegisters reads every row back into GetRegister objects by column position. The other
 * methods change rows by id or by phone number, delete all rows, or rewrite banner and country on
 * every named row without needing an id.
 */
package com.co.cynelix.tuconductorelegido;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class RegisterHandler extends SQLiteOpenHelper {
	
	// Database Version
	private static final int DATABASE_VERSION = 5;
	// Database Name
	private static final String DATABASE_NAME = "Register_TCE_usuario";
	// Register table name
	private static final String TABLE_REGISTER = "datos_TCE_usuario";
	// Register Table Columns names
	private static final String KEY_ID = "id";
	private static final String KEY_NAME = "name";
	private static final String KEY_PHONE = "phone_number";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_COUNTRY = "country";
	private static final String KEY_CITY = "city";
	private static final String KEY_ADDRESS = "address";
	private static final String KEY_BANNER = "banner";

	public RegisterHandler(Context context) {
		// Because DATABASE_VERSION is passed here, changing it makes SQLiteOpenHelper call
		// onUpgrade on the next open, which drops the table and so loses every stored profile row.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order here fixes the positions getAllRegisters reads: 0 id, 1 name, 2 phone,
		// 3 email, 4 country, 5 city, 6 address, 7 banner. A new column belongs at the end, or
		// those indices must move with it. INTEGER PRIMARY KEY makes id SQLite's row id, filled in
		// on insert when no value is given.
		String CREATE_REGISTER_TABLE = "CREATE TABLE " + TABLE_REGISTER + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
				+ KEY_PHONE + " TEXT," + KEY_EMAIL + " TEXT," + KEY_COUNTRY + " TEXT,"
				+ KEY_CITY + " TEXT," + KEY_ADDRESS + " TEXT," + KEY_BANNER + " TEXT" + ")";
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

	// Adding new register
	void addRegister(GetRegister register) {
		SQLiteDatabase db = this.getWritableDatabase();

		// No id is put, so SQLite assigns one. Banner is not written, so it stays null until
		// updateBanner runs. ContentValues is keyed by column name, so putting city before country
		// has no effect on where each lands.
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, register.getName());
		values.put(KEY_PHONE, register.getPhoneNumber());
		values.put(KEY_EMAIL, register.getEmail());
		values.put(KEY_CITY, register.getCity());
		values.put(KEY_COUNTRY, register.getCountry());
		values.put(KEY_ADDRESS, register.getAddress());
		

		// Inserting Row
		db.insert(TABLE_REGISTER, null, values);
		db.close();
	}

	// Getting All Registers
	public List<GetRegister> getAllRegisters() {
		List<GetRegister> RegisterList = new ArrayList<GetRegister>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_REGISTER;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				GetRegister Register = new GetRegister();
				// The id comes back as text and is parsed. As the row-id primary key it is never
				// null, so parseInt always gets digits.
				Register.setID(Integer.parseInt(cursor.getString(0)));
				Register.setName(cursor.getString(1));
				Register.setPhoneNumber(cursor.getString(2));
				Register.setEmail(cursor.getString(3));
				Register.setCountry(cursor.getString(4));
				Register.setCity(cursor.getString(5));
				Register.setAddress(cursor.getString(6));
				Register.setBanner(cursor.getString(7));

				// Adding register to list
				RegisterList.add(Register);
			} while (cursor.moveToNext());
		}
		cursor.close();

		// return register list
		return RegisterList;
	}

	// Updating single register
	public int updateRegister(GetRegister Register) {
		// Overwrites the six profile fields, leaving banner as it was, on the row whose id equals
		// the register's id. It returns how many rows changed, which is 0 when no row has that id.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_NAME, Register.getName());
		values.put(KEY_PHONE, Register.getPhoneNumber());
		values.put(KEY_EMAIL, Register.getEmail());
		values.put(KEY_COUNTRY, Register.getCountry());
		values.put(KEY_CITY, Register.getCity());
		values.put(KEY_ADDRESS, Register.getAddress());
		

		// updating row
		return db.update(TABLE_REGISTER, values, KEY_ID + " = ?",
				new String[] { String.valueOf(Register.getID()) });
	}

	// Deleting single register by phone number
	public void deleteRegister(String Register_number) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Every row with exactly this phone number is removed, and nothing happens when none
		// match.
		db.delete(TABLE_REGISTER, KEY_PHONE + " = ?",
				new String[] { Register_number });
		db.close();
	}
	
	// Deleting all registers
		public void deleteallRegisters() {
			SQLiteDatabase db = this.getWritableDatabase();
			// A null where clause deletes every row in the table.
			db.delete(TABLE_REGISTER, null, null);
			db.close();
		}
	
	// Getting registers Count
	public int getRegistersCount() {
	    String countQuery = "SELECT  * FROM " + TABLE_REGISTER;
	    SQLiteDatabase db = this.getReadableDatabase();
	    Cursor cursor = db.rawQuery(countQuery, null);
	    // The count comes from loading every row into a cursor and asking its size, so an empty
	    // table gives 0.
	    int count = cursor.getCount();
	    cursor.close();
	    return count;
	}
	
    public void updateBanner(String banner) {
		
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The filter "name IS NOT NULL" sets the banner on every row that has a name, so no id is
		// needed. Rows with a null name keep their old banner.
		values.put(KEY_BANNER, banner);

		// updating row
		db.update(TABLE_REGISTER, values, KEY_NAME + " IS NOT NULL", null);
		db.close(); // Closing database connection
		
	}
    
    public void updateCountry(String country) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Uses the same rule as updateBanner: every row with a non-null name gets this country.
		values.put(KEY_COUNTRY, country);

		// updating row
		db.update(TABLE_REGISTER, values, KEY_NAME + " IS NOT NULL", null);
		db.close(); // Closing database connection

	}
}
