/*
 * Stores, per project key, an encrypted version string and current-page string in a page table of
 * the SQLite file reformation.db under AppPaths.appDir. Callers must call open() first, since
 * every other method uses the database field that open() sets, and close() when done. Values pass
 * through HexCrypto with CommonUtil.HEX_KEY before each insert or update, so rows read through
 * queryPage come back in that encrypted form.
 */
package org.teltevik.reformation.Common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class PageDbAdapter {
	
	private final Context context;
	private SQLiteDatabase database;
	private PageDbHelper dbHelper;
	
	public PageDbAdapter(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Returns -1, as SQLiteDatabase.insert does on error, when a row with the same project_seq
	 * already exists, because that column is the primary key; use updatePage or updateVersion for
	 * an existing project.
	 */
	public long insertPage(String projectSeq, String version, String curPage) {

		String pEncVersion=null, pEncPage=null;
		HexCrypto pCrypt = new HexCrypto();
		
		pEncVersion = pCrypt.encrypt(version.getBytes(), CommonUtil.HEX_KEY);
		pEncPage = pCrypt.encrypt(curPage.getBytes(), CommonUtil.HEX_KEY);
		
		ContentValues initialValues = new ContentValues();
		initialValues.put("project_seq", projectSeq);
		initialValues.put("version_val", pEncVersion);
		initialValues.put("current_page", pEncPage);
		
		return database.insert("page", null, initialValues);
	}

	public Cursor queryPage(String projectSeq) {
		String dbTable = "page";
		String[] columnNames = new String[] { "project_seq", "version_val", "current_page" };
		String dbWhere = "project_seq=?";
		String[] whereArgs = new String[] { String.valueOf(projectSeq) };
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Boolean returnFirst = true;
		
		// The true flag is the distinct argument, not a row limit; moveToFirst puts the cursor on
		// the matching row, or returns false and leaves it empty when no project matches.
		Cursor mCursor = database.query(returnFirst, dbTable, columnNames,
				dbWhere, whereArgs, groupBy, having, orderBy, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public PageDbAdapter open() {
		dbHelper = new PageDbHelper(context);
		database = SQLiteDatabase.openOrCreateDatabase(new File(AppPaths.appDir+"reformation.db"), null);
	    database.execSQL("create table if not exists page (project_seq varchar(20) primary key, version_val varchar(20) not null, current_page varchar(20) not null);");
		return this;
	}

	public boolean updatePage(String projectSeq, String curPage) {
		
		String pEncPage=null;
		HexCrypto pCrypt = new HexCrypto();

		pEncPage = pCrypt.encrypt(curPage.getBytes(), CommonUtil.HEX_KEY);
		
		ContentValues args = new ContentValues();
		args.put("current_page", pEncPage);
		return database.update("page", args, "project_seq=?", new String[] { String.valueOf(projectSeq) }) > 0;
	}

	public void close() {
		database.close();
	}

	public boolean updateVersion(String projectSeq, String version) {
		
		String pEncversion=null;
		HexCrypto pCrypt = new HexCrypto();

		pEncversion = pCrypt.encrypt(version.getBytes(), CommonUtil.HEX_KEY);
		
		ContentValues args = new ContentValues();
		args.put("version_val", pEncversion);
		return database.update("page", args, "project_seq=?", new String[] { String.valueOf(projectSeq) }) > 0;
	}
}
