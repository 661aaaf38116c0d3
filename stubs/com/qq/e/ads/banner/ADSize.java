package com.qq.e.ads.banner;

/**
 * Stand-in for the ad service's banner sizes (stubs/, see README).
 */
public enum ADSize {
	BANNER
}
