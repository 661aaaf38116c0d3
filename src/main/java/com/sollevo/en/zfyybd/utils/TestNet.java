/*
 * Reports whether the device has a connected active network, in one variant that also tells the
 * user with a toast and one that stays silent.
 */
package com.sollevo.en.zfyybd.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class TestNet {

	/**
	 * Tells whether a network is connected, with a toast when there is none.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean available = isNetworkAvailableNoToast(context);
		if (!available) {
			Toast.makeText(context, "网络未连接，请检查网络设置", Toast.LENGTH_SHORT).show();
		}
		return available;
	}

	public static boolean isNetworkAvailableNoToast(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
