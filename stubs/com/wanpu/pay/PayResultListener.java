package com.wanpu.pay;

import android.content.Context;

/**
 * Stand-in for the billing service's result callback (stubs/, see README).
 */
public interface PayResultListener {
	void onPayFinish(Context payViewContext, String orderId, int resultCode, String resultString,
			int payType, float amount, String goodsName);
}
