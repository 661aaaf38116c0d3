package com.qq.e.ads.banner;

/**
 * Stand-in for the ad service's banner listener (stubs/, see README).
 */
public abstract class AbstractBannerADListener {
	public abstract void onNoAD(int errorCode);

	public abstract void onADReceiv();
}
