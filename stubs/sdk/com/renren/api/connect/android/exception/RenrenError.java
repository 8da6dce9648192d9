package com.renren.api.connect.android.exception;

/**
 * Stand-in for the Renren SDK's API error.
 */
public class RenrenError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public RenrenError(String message) {
		super(message);
	}
}
