package com.tencent.open;

/**
 * Stand-in for the Tencent open SDK's "no network" error.
 */
public class NetworkUnavailableException extends Exception {
	private static final long serialVersionUID = 1L;

	public NetworkUnavailableException(String message) {
		super(message);
	}
}
