/*
 * Signs users up and logs them in against the in-memory _User table on this machine instead of the
 * hosted service, so nothing is sent over the network.
 */
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.google.gson.JsonObject;

/**
 * Stand-in for the backend SDK's user (stubs/, see README). Users live in the "_User" table of the
 * store; the logged-in user is kept for this run of the app.
 */
public class BmobUser extends BmobObject {
	private static final long serialVersionUID = 1L;
	private String username;
	private String password;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public <T> void signUp(final SaveListener<T> listener) {
		BmobException error = null;
		synchronized (BmobStore.class) {
			if (isEmpty(username) || isEmpty(password)) {
				error = new BmobException("用户名或密码为空");
			} else if (BmobStore.findUser(username) != null) {
				error = new BmobException("用户名" + username + "已被注册");
			} else {
				setObjectId(BmobStore.newId());
				JsonObject row = BmobStore.GSON.toJsonTree(this).getAsJsonObject();
				row.addProperty("createdAt", BmobStore.now());
				BmobStore.insert(BmobStore.USER_TABLE, row);
				password = null;
				BmobStore.setCurrentUser(getObjectId());
			}
		}
		answer(listener, error);
	}

	public <T> void login(final SaveListener<T> listener) {
		BmobException error = null;
		synchronized (BmobStore.class) {
			JsonObject row = isEmpty(username) ? null : BmobStore.findUser(username);
			if (row == null || isEmpty(password) || !row.has("password")
					|| !password.equals(row.get("password").getAsString())) {
				error = new BmobException("用户名或密码错误");
			} else {
				setObjectId(row.get("objectId").getAsString());
				password = null;
				BmobStore.setCurrentUser(getObjectId());
			}
		}
		answer(listener, error);
	}

	@SuppressWarnings("unchecked")
	private <T> void answer(final SaveListener<T> listener, final BmobException error) {
		final T user = error == null ? (T) getCurrentUser(getClass()) : null;
		BmobStore.post(new Runnable() {
			@Override
			public void run() {
				listener.done(user, error);
			}
		});
	}

	/**
	 * A fresh copy of the logged-in user's row as the given class, or null when nobody is logged in.
	 */
	public static <T> T getCurrentUser(Class<T> userClass) {
		synchronized (BmobStore.class) {
			String id = BmobStore.currentUser();
			JsonObject row = id == null ? null : BmobStore.find(BmobStore.USER_TABLE, id);
			if (row == null) {
				return null;
			}
			JsonObject copy = row.deepCopy();
			copy.remove("password");
			return BmobStore.GSON.fromJson(copy, userClass);
		}
	}

	public static void logOut() {
		BmobStore.setCurrentUser(null);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
