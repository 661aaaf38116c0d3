package cn.bmob.v3.exception;

/**
 * Stand-in for the backend SDK's error (stubs/, see README): carries the message the app shows.
 */
public class BmobException extends Exception {
	private static final long serialVersionUID = 1L;

	public BmobException(String message) {
		super(message);
	}
}
