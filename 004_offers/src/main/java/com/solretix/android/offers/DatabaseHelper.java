/*
 * Creates the offers SQLite schema from statements held in OfferDatabase and rebuilds it on
 * upgrade by dropping the tables and creating them again.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {
	
	
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL(OfferDatabase.SQL_CREATE_AD_INFO_MORE); 
		db.execSQL(OfferDatabase.SQL_CREATE_AD_INFO_UN_UPLOAD);
		db.execSQL(OfferDatabase.SQL_CREATE_SIGN_IN_TABLE); 
		db.execSQL(OfferDatabase.SQL_CREATE_TABLE_ALARM); 
		db.execSQL(OfferDatabase.SQL_CREATE_TABLE_PACKAGE); 		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// The drop removes every stored row, so offers, sign-ins, alarms and packages are lost. It
		// includes a "push" table that onCreate does not create.
		if(newVersion > oldVersion)
		{
			db.execSQL(" DROP TABLE IF EXISTS AdInfoMore");
			db.execSQL(" DROP TABLE IF EXISTS push");
			db.execSQL(" DROP TABLE IF EXISTS AdInfoUnUpload");
			db.execSQL(" DROP TABLE IF EXISTS sign_in_table");
			db.execSQL(" DROP TABLE IF EXISTS table_alarm");
			db.execSQL(" DROP TABLE IF EXISTS tabel_package");
		}
		// Recreates the schema so it matches onCreate.
		onCreate(db);
		
	}
	
	
}
