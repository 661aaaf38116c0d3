package cn.bmob.v3;

import android.content.Context;

/**
 * Stand-in for the backend SDK's entry point (stubs/, see README). initialize() loads the store
 * on this machine afresh.
 */
public class Bmob {
	public static void initialize(Context context, String applicationId) {
		BmobStore.reload();
	}
}
