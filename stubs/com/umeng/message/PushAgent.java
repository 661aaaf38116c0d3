package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the push service's agent (stubs/, see README). There is no push service on this
 * machine: registration reports a device token made here; start statistics go nowhere.
 */
public class PushAgent {
	private static PushAgent instance;
	private final Context context;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public void register(final IUmengRegisterCallback callback) {
		final String token = UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(token);
			}
		});
	}

	public void onAppStart() {
	}
}
