package com.qq.e.ads.interstitial;

/**
 * Stand-in for the ad service's interstitial listener (stubs/, see README).
 */
public abstract class AbstractInterstitialADListener {
	public abstract void onNoAD(int errorCode);

	public abstract void onADReceive();
}
