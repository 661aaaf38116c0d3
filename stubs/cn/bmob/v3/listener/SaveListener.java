package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Stand-in for the backend SDK's sign-up and login callback (stubs/, see README).
 */
public abstract class SaveListener<T> {
	public abstract void done(T result, BmobException e);
}
