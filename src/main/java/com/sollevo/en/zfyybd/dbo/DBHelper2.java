package com.sollevo.en.zfyybd.dbo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares its file name with DBHelper. onCreate runs only when that file does not exist yet, so
 * each helper also makes its tables on opening.
 */
public class DBHelper2 extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "EN_ZFYYBD";

	public static DBHelper2 getDBHelper(Context context) {
		return new DBHelper2(context);
	}

	private DBHelper2(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has no key, so a song name can appear many times unless callers check first.
		String sql = "CREATE TABLE IF NOT EXISTS "
				+ "T_DownMusics(songName,singer,songUrl,songTypeId,songLikeNum)";
		db.execSQL(sql);

	}

	/** The file is shared with DBHelper, which may have created it without these tables. */
	@Override
	public void onOpen(SQLiteDatabase db) {
		onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
