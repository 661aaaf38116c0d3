/*
 * Stores and reads chapter data kept as serialized AppChapterEntity objects keyed by chapter XML
 * name. Writes always go to the DBHelper database. Reads pick the bundled copy or DBHelper
 * according to App.isReadDB, deserialize each matching blob and close the database before
 * returning. A new helper and connection are made on every call, so no connection is kept between
 * calls.
 */
package com.sollevo.en.zfyybd.dbo.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sollevo.en.zfyybd.app.App;
import com.sollevo.en.zfyybd.dbo.DBHelper;
import com.sollevo.en.zfyybd.dbo.SQLiteDatabaseUtils;
import com.sollevo.en.zfyybd.entity.AppChapterEntity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

public class T_AppChaptersDao {

	public final String TABLE_NAME = "T_AppChapters";

	private DBHelper dbHelper;

	private Context con;

	public T_AppChaptersDao(Context context) {
		con = context;
	}

	/**
	 * The blob must hold a Java-serialized AppChapterEntity for getAppChapters to read it back;
	 * insert adds a row even if the name already exists.
	 */
	public void addAppChapters(byte[] appChapters, String chapterXmlName) {
		dbHelper = DBHelper.getDBHelper(con);
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("appChapters", appChapters);
		values.put("chapterXmlName", chapterXmlName);
		database.insert(TABLE_NAME, null, values);
		database.close();
	}

	public AppChapterEntity getAppChapters(String chapterXmlName) {
		SQLiteDatabase database = null;
		// When isReadDB is set, the copied prepackaged database is read. Otherwise, or when the
		// copy failed, the EN_ZFYYBD database from DBHelper is read.
		if (App.app.isReadDB) {
			database = SQLiteDatabaseUtils.getSQLiteDatabase(con);
		}
		if (database == null) {
			dbHelper = DBHelper.getDBHelper(con);
			database = dbHelper.getWritableDatabase();
		}
		// Stays null when no row matches, so callers must test for null.
		AppChapterEntity appChapterEntity = null;
		Cursor c = database.query(TABLE_NAME,
				new String[] { "appChapters" }, "chapterXmlName=?",
				new String[] { chapterXmlName }, null, null, null);
		int cCount = c.getCount();
		Log.i("cCount:", cCount + "");
		if (cCount > 0) {
			// Created before decoding, so if every matching row fails to deserialize the caller
			// gets this empty entity, not null.
			appChapterEntity = new AppChapterEntity();
			c.moveToFirst();
			// Each row overwrites the result, so with duplicate names the last row that
			// deserializes wins; with two rows where the second is corrupt, the first row's object
			// is returned.
			for (int i = 0; i < cCount; i++) {
				byte[] blob = c.getBlob(0);
				//把blob转成实体
				InputStream bis = new ByteArrayInputStream(blob);

				try {
					ObjectInputStream ois = new ObjectInputStream(bis);
					try {
						appChapterEntity = (AppChapterEntity) ois.readObject();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				} catch (StreamCorruptedException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				c.moveToNext();
			}
		}
		c.close();
		// This also closes a database handed out by SQLiteDatabaseUtils, which opens a new one on
		// its next successful call.
		database.close();
		return appChapterEntity;
	}

}
