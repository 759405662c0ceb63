/*
 * Stand-in for the JavaPOS API (the jpos controls the app calls are not served in this form):
 * an exception with an error code and a message.
 */
package jpos;

public class JposException extends Exception {
	public static final int E_CLOSED = 101, E_NOTCLAIMED = 103, E_DISABLED = 105, E_ILLEGAL = 106, E_OFFLINE = 108, E_NOEXIST = 109, E_FAILURE = 111;

	private final int errorCode;

	public JposException(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
