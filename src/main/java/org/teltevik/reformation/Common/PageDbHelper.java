/*
 * SQLiteOpenHelper for reformation.db at version 1, creating the same page table that
 * PageDbAdapter.open builds directly.
 */
package org.teltevik.reformation.Common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class PageDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "reformation.db";
	private static final int DATABASE_VERSION = 1;
	
	PageDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists page (project_seq varchar(20) primary key, version_val varchar(20) not null, current_page varchar(20) not null);");
	}
	
	/**
	 * Raising DATABASE_VERSION triggers this path, which drops the page table with every saved row
	 * and recreates it empty through onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("### PageDBAdapter ###", "Upgrading database from page "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS page");
		onCreate(db);		
	}

}
