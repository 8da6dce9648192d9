/*
 * Receives the response text when a MultipartPostTask finishes; MultipartPostTask ignores the
 * returned string.
 */
package com.alravan.jy.task;

public interface PostCallback {
	String onComplete(String result);
}
