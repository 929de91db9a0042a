package com.lanrora.babymaker.net;

/**
 * A reply that could not be read or parsed.
 */
public class SystemException extends Exception {
	/**
	 * Kept at 1 so serialized instances stay compatible when the class is edited.
	 */
	private static final long serialVersionUID = 1L;

	public SystemException(String message, Throwable cause) {
		super(message, cause);
	}
}
