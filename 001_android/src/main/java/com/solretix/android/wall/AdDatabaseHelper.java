/*
 * Creates and rebuilds the SQLite schema for cached ad data. Three ad tables share one layout: a
 * text id primary key and eleven text columns. A fourth table, page, has an autoincrement integer
 * key. When the version rises, onUpgrade drops all four tables and then calls onCreate to build
 * them again.
 */
package com.solretix.android.wall;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solretix.android.banner.ads.AdLog;

class AdDatabaseHelper extends SQLiteOpenHelper {
	public AdDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public void onCreate(SQLiteDatabase db) {
		AdLog.log("sql", "onCreate....");
		// Every column defaults to the empty string, so a row inserted with only some columns
		// reads back '' in the rest rather than null.
		db.execSQL("CREATE TABLE IF NOT EXISTS AdInfoSliding(id text primary key, clickeffectTypeId text default '', clickeffectTypePic text default '', clickeffectContent text default '', styleTypeId text default '', styleTitle text default '', styleText text default '', stylePicUrl text default '', randomCode text default '', desc text default '', startpage text default '', reserve text default '');");
		db.execSQL("CREATE TABLE IF NOT EXISTS AdInfoMore(id text primary key, clickeffectTypeId text default '', clickeffectTypePic text default '', clickeffectContent text default '', styleTypeId text default '', styleTitle text default '', styleText text default '', stylePicUrl text default '', randomCode text default '', desc text default '', startpage text default '', reserve text default '');");
		db.execSQL("CREATE TABLE IF NOT EXISTS AdInfosSlidingPic(id text primary key, clickeffectTypeId text default '', clickeffectTypePic text default '', clickeffectContent text default '', styleTypeId text default '', styleTitle text default '', styleText text default '', stylePicUrl text default '', randomCode text default '', desc text default '', startpage text default '', reserve text default '');");
		db.execSQL("CREATE TABLE IF NOT EXISTS page(Inkrement  integer  primary key autoincrement,  text default '', startpage text default '', command text default '', reserve text default '');");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AdLog.log("sql", "onUpgrade....");
		// Dropping the tables discards every cached row. It happens only when the version rises.
		if (newVersion > oldVersion) {
			db.execSQL(" DROP TABLE IF EXISTS AdInfoSliding");
			db.execSQL(" DROP TABLE IF EXISTS AdInfoMore");
			db.execSQL(" DROP TABLE IF EXISTS AdInfosSlidingPic");
			db.execSQL(" DROP TABLE IF EXISTS page");
		}
		// This runs on every upgrade call, even when no table was dropped. Because of IF NOT
		// EXISTS, tables that still exist are left unchanged.
		onCreate(db);
	}
}
