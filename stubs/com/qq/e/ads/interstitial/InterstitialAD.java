package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad service's interstitial (stubs/, see README). There is no ad network on this
 * machine, so every load reports onNoAD and show() has nothing to show.
 */
public class InterstitialAD {
	public static final int NO_AD = 501;
	private AbstractInterstitialADListener listener;

	public InterstitialAD(Activity activity, String appId, String posId) {
	}

	public void setADListener(AbstractInterstitialADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		final AbstractInterstitialADListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onNoAD(NO_AD);
				}
			}
		});
	}

	public void show() {
	}
}
