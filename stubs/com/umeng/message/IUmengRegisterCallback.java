package com.umeng.message;

/**
 * Stand-in for the push service's registration callback (stubs/, see README): the app's side of
 * PushAgent.register.
 */
public interface IUmengRegisterCallback {
	void onSuccess(String deviceToken);

	void onFailure(String errorCode, String errorMessage);
}
