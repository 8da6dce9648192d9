package com.tencent.open;

/**
 * Stand-in for the Tencent open SDK's HTTP status error.
 */
public class HttpStatusException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpStatusException(String message) {
		super(message);
	}
}
