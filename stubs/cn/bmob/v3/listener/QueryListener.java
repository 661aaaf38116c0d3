package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Stand-in for the backend SDK's single-object callback (stubs/, see README).
 */
public abstract class QueryListener<T> {
	public abstract void done(T object, BmobException e);
}
