/*
 * Copies a prepackaged database from an app resource into app storage and opens it from the fixed
 * path in URL. The copy is redone when the file is missing or the saved version name differs from
 * the current one, so an app update replaces the old copy.
 */
package com.sollevo.en.zfyybd.dbo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sollevo.en.zfyybd.R;
import com.sollevo.en.zfyybd.utils.BaseUtils;
import com.sollevo.en.zfyybd.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class SQLiteDatabaseUtils {
	public final static String URL = "/data/data/com.sollevo.en.eights/files/";// 文件路径
	public final static String DB_FILE_NAME = "en_eight.db";
	private static SQLiteDatabase db = null;

	public static SQLiteDatabase getSQLiteDatabase(Context con) {
		// When copying fails, the database opened by an earlier call is returned, or null if none
		// was; the DAOs then fall back to DBHelper.
		if (copyDB(con)) {
			db = SQLiteDatabase.openOrCreateDatabase(new File(URL, DB_FILE_NAME),
					null);
		}
		return db;
	}

	public static boolean copyDB(Context con) {
		try {
			// With no saved value the default "0" is compared, so a first run copies unless the
			// version name is "0".
			String saveVer = SharedPreferencesUtil.getString(con, "CRRENT_VER", "0");
			if ((!(new File(URL + DB_FILE_NAME).exists()) || !saveVer.equals( BaseUtils.getCurrentVersionName(con) ))) {
				// 获得封装en_eight.db文件的InputStream对象
	            InputStream is = con.getResources().openRawResource(R.drawable.en_eight);
				FileOutputStream fos = con.openFileOutput(DB_FILE_NAME,Context.MODE_WORLD_READABLE);
				byte[] buffer = new byte[1024 * 1024];
				int count = 0;
	            // 开始复制en_eight.db文件
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				// Saved only after a full copy, so a failure before here makes the next call copy
				// again.
				SharedPreferencesUtil.putString(con, "CRRENT_VER", BaseUtils.getCurrentVersionName(con));
			}
			return true;
	    } catch (Exception e) {
	        e.printStackTrace();
	        try {
				return false;
			} catch (Exception e2) {
				return false;
			}
	    }
	}
}
