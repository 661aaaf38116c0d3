/*
 * Stores and reads lesson contents as serialized AppContentsEntity objects keyed by lesson name,
 * in the same way chapters are handled. Inserts always target the DBHelper database. Lookups use
 * the bundled copy or DBHelper as App.isReadDB decides, turn each matching blob back into an
 * object and close everything before returning. Each call builds its own helper and connection.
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
import com.sollevo.en.zfyybd.entity.AppContentsEntity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

public class T_AppContentsDao {
	
	public final String TABLE_NAME = "T_AppContents";
	
	private DBHelper dbHelper;
	
	private Context con;
	
	public T_AppContentsDao(Context context) {
		con = context;
	}
	/**
	 * Rows are appended without a duplicate check; getappContents must be able to deserialize the
	 * blob as AppContentsEntity.
	 */
	public void addappContents(byte[] appContents, String lessonName) {
		dbHelper = DBHelper.getDBHelper(con);
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("appContents", appContents);
		values.put("lessonName", lessonName);
		database.insert(TABLE_NAME, null, values);
		database.close();
	}
	public AppContentsEntity getappContents(String lessonName) {
		SQLiteDatabase database = null;
		// isReadDB chooses between the bundled, copied database and the one created through
		// DBHelper, which is also read when the copy failed.
		if (App.app.isReadDB) {
			database = SQLiteDatabaseUtils.getSQLiteDatabase(con);
		}
		if (database == null) {
			dbHelper = DBHelper.getDBHelper(con);
			database = dbHelper.getWritableDatabase();
		}
		// Null here is what callers receive when no row has this lesson name.
		AppContentsEntity appContentsEntity = null;
		Cursor c = database.query(TABLE_NAME,
				new String[] { "appContents" }, "lessonName=?",
				new String[] { lessonName }, null, null, null);
		int cCount = c.getCount();
		Log.i("cCount:", cCount + "");
		if (cCount > 0) {
			// Made before decoding, so rows that all fail to deserialize still yield a non-null,
			// empty entity.
			appContentsEntity = new AppContentsEntity();
			c.moveToFirst();
			// Later rows replace earlier results; for three matching rows the third one's object
			// is returned if it decodes.
			for (int i = 0; i < cCount; i++) {
				byte[] blob = c.getBlob(0);
				//把blob转成实体
				InputStream bis = new ByteArrayInputStream(blob);
				
				try {
					ObjectInputStream ois = new ObjectInputStream(bis);
					try {
						appContentsEntity = (AppContentsEntity) ois.readObject();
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
		database.close();
		return appContentsEntity;
	}
	
}
