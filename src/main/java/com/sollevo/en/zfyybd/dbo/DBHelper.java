/*
 * Opens the app's EN_ZFYYBD SQLite file and makes sure the chapter and lesson content tables
 * exist, whether the file is new or already made.
 */
package com.sollevo.en.zfyybd.dbo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "EN_ZFYYBD";
	
	public static DBHelper getDBHelper(Context context){
		return new DBHelper(context);
	}
	private DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns have no declared type, so SQLite keeps whatever is inserted, here a serialized
		// blob and a name. IF NOT EXISTS lets onOpen rerun this without error.
		String sql="CREATE TABLE IF NOT EXISTS " +
				"T_AppChapters(appChapters,chapterXmlName)";
		db.execSQL(sql);
		
		
		String sql2="CREATE TABLE IF NOT EXISTS " +
				"T_AppContents(appContents,lessonName)";
		db.execSQL(sql2);
	}

	/** The file is shared with DBHelper2, which may have created it without these tables. */
	@Override
	public void onOpen(SQLiteDatabase db) {
		onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
