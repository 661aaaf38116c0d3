package com.wanpu.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Stand-in for the billing service (stubs/, see README). No payment can be made on this machine:
 * every pay() answers unpaid, with a non-zero result code and a message naming the goods and price.
 */
public class PayConnect {
	public static final int RESULT_UNPAID = -1;
	private static PayConnect instance;

	public static synchronized PayConnect getInstance(Context context) {
		if (instance == null) {
			instance = new PayConnect();
		}
		return instance;
	}

	public void pay(final Context context, final String orderId, String userId, final float price,
			final String goodsName, String goodsDesc, String notifyUrl, final PayResultListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPayFinish(context, orderId, RESULT_UNPAID, "支付未完成：" + goodsName + " " + price + "元", 0,
						price, goodsName);
			}
		});
	}

	public String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public void closePayView(Context context) {
	}

	public void confirm(String orderId, int payType) {
	}

	public void close() {
	}
}
