package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Stand-in for the backend SDK's update callback (stubs/, see README).
 */
public abstract class UpdateListener {
	public abstract void done(BmobException e);
}
