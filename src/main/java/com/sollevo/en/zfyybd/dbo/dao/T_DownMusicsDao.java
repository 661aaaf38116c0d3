/*
 * Records downloaded songs in the T_DownMusics table of the shared EN_ZFYYBD file through
 * DBHelper2. addMusic inserts unconditionally, so callers test a name with getSongEntityExist
 * first to avoid duplicates. getDownentitys reads every row back into SongEntity objects. Each
 * method opens and closes its own connection.
 */
package com.sollevo.en.zfyybd.dbo.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sollevo.en.zfyybd.dbo.DBHelper2;
import com.sollevo.en.zfyybd.entity.SongEntity;

import java.util.ArrayList;

public class T_DownMusicsDao {

	public final String TABLE_NAME = "T_DownMusics";

	private DBHelper2 dbHelper;

	private Context con;

	public T_DownMusicsDao(Context context) {
		con = context;
	}

	public void addMusic(SongEntity song) {
		dbHelper = DBHelper2.getDBHelper(con);
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("songName", song.getSongName());
		values.put("singer", song.getSinger());
		values.put("songUrl", song.getSongUrl());
		values.put("songTypeId", song.getSongTypeId());
		values.put("songLikeNum", song.getSongLikeNum());
		database.insert(TABLE_NAME, null, values);
		database.close();
	}

	public boolean getSongEntityExist(String songName) {
		boolean isExist = false;
		dbHelper = DBHelper2.getDBHelper(con);
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		Cursor c = database.query(TABLE_NAME, null, "songName=?",
				new String[] { songName }, null, null, null);
		// moveToFirst is false for an empty result, so any matching row, even one of several
		// duplicates, gives true.
		if (c != null && c.moveToFirst()) {
			c.close();
			database.close();
			isExist = true;
		}else {
			c.close();
			database.close();
		}
		return isExist;
	}

	public ArrayList<SongEntity> getDownentitys() {
		// Stays null when the table is empty, so callers get null rather than an empty list.
		ArrayList<SongEntity> songEntitys = null;
		dbHelper = DBHelper2.getDBHelper(con);
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		Cursor c = database.query(TABLE_NAME, null, null, null, null, null,
				null);
		if (c != null && c.moveToFirst()) {
			songEntitys = new ArrayList<SongEntity>();
			for (int i = 0; i < c.getCount(); i++) {
				SongEntity songEntity = new SongEntity();
				// Indexes follow the column order declared in DBHelper2, songName through
				// songLikeNum, because the query selects all columns.
				songEntity.setSongName(c.getString(0));
				songEntity.setSinger(c.getString(1));
				songEntity.setSongUrl(c.getString(2));
				songEntity.setSongTypeId(c.getString(3));
				songEntity.setSongLikeNum(c.getInt(4));
				songEntitys.add(songEntity);
				c.moveToNext();
			}
		}
		c.close();
		database.close();

		return songEntitys;
	}

}
