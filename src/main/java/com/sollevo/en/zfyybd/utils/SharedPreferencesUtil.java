/*
 * Wraps one private preferences file with typed reads and writes of ints, strings, booleans and
 * string lists. Every write uses commit, which stores synchronously before returning. A list
 * round-trips through putArrayList and getArrayList as one JSON array string under a single key.
 */
package com.sollevo.en.zfyybd.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The app's settings, all in one preferences file. Lists are kept as a JSON array, so entries that
 * hold ':' ("id:title") come back intact.
 */
public class SharedPreferencesUtil {
	/**
	 * Every method reads and writes this single file, so all keys share one namespace across the
	 * app.
	 */
	private static final String FILE_NAME = "zfyybd_config";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key, int defValue) {
		return getSp(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		getSp(context).edit().putInt(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * Never null: an absent key gives an empty list.
	 */
	public static ArrayList<String> getArrayList(Context context, String key) {
		ArrayList<String> list = new ArrayList<String>();
		String json = getSp(context).getString(key, null);
		if (json != null) {
			try {
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i++) {
					list.add(array.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public static void putArrayList(Context context, String key, ArrayList<String> list) {
		JSONArray array = new JSONArray();
		for (String s : list) {
			// Each string becomes one array element, so a colon or comma inside an entry needs no
			// escaping; e.g. the list with "7:Hello" is stored as ["7:Hello"].
			array.put(s);
		}
		getSp(context).edit().putString(key, array.toString()).commit();
	}
}
