/*
 * Plain holder of a text, a flag and a time in milliseconds; the Verification2 argument is not
 * stored.
 */
package com.alravan.jy.ui;

final class VerificationInfo {
	public String text;
	public boolean flag;
	public long timeMillis;
	
	private VerificationInfo(Verification2 verification) {}

	VerificationInfo(Verification2 verification, byte dummy) {
		this(verification);
	}
}
