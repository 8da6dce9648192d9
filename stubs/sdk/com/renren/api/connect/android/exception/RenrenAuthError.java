package com.renren.api.connect.android.exception;

/**
 * Stand-in for the Renren SDK's authorization error.
 */
public class RenrenAuthError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public RenrenAuthError(String message) {
		super(message);
	}
}
