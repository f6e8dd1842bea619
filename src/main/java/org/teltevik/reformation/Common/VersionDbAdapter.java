/*
 * Keeps one encrypted version string per version name in a version table of the same
 * reformation.db file that PageDbAdapter uses. open() must run before any other method, because it
 * assigns the database field and creates the table if absent; close() releases it. Each write
 * passes the value through HexCrypto with CommonUtil.HEX_KEY, so cursors return the encrypted text
 * in version_val.
 */
package org.teltevik.reformation.Common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class VersionDbAdapter {
	private final Context context;
	private SQLiteDatabase database;

	public VersionDbAdapter(Context context) {
		super();
		this.context = context;
	}

	
	/******************************* 자동입력 *******************************/
	public long insertVersion(String versionName, String version) {
		
		// Returns the new row id, or -1 when versionName already exists as the primary key;
		// version.getBytes uses the platform default charset.
		HexCrypto pCrypt = new HexCrypto();
		String pEncVersion = pCrypt.encrypt(version.getBytes(), CommonUtil.HEX_KEY);
		
		ContentValues initialValues = new ContentValues();
		initialValues.put("version_name", versionName);
		initialValues.put("version_val", pEncVersion);
		
		return database.insert("version", null, initialValues);
	}
	
	public Cursor queryAllVersions(){
		String dbTable = "version";

		String[] columnNames = new String[] { "version_name", "version_val" };
		String dbWhere = null;
		String[] whereArgs = null;
		String groupBy = null;
		String having = null;
		String orderBy = null;
				
		// Unlike queryVersion, this cursor is returned before its first row, so callers must call
		// moveToNext or moveToFirst before reading.
		return database.query(dbTable, columnNames,
				dbWhere, whereArgs, groupBy, having, orderBy);

	}
	
	public Cursor queryVersion(String versionName) {

		String dbTable = "version";
		String[] columnNames = new String[] { "version_name", "version_val" };
		String dbWhere = "version_name=?";
		String[] whereArgs = new String[] { String.valueOf(versionName) };
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Boolean returnFirst = true;
		
		Cursor mCursor = database.query(returnFirst, dbTable, columnNames,
				dbWhere, whereArgs, groupBy, having, orderBy, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public VersionDbAdapter open() {
		database = SQLiteDatabase.openOrCreateDatabase(new File(AppPaths.appDir+"reformation.db"), null);
        database.execSQL("create table if not exists version (version_name varchar(20) primary key, version_val varchar(50) not null);");

		return this;
	}
	

	/******************************* 자동수정 *******************************/
	public boolean updateVersion(String versionName, String version) {
		HexCrypto pCrypt = new HexCrypto();
		String pEncversion = pCrypt.encrypt(version.getBytes(), CommonUtil.HEX_KEY);
		
		ContentValues args = new ContentValues();
		args.put("version_val", pEncversion);
		
		// Returns false when no row has this versionName, since update then changes zero rows; it
		// does not insert one.
		return database.update("version", args, "version_name=?",
				new String[] { String.valueOf(versionName) }) > 0;
	}

	/******************************* 자동DB종료 *******************************/
	public void close() {
		database.close();
	}
}
