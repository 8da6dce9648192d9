package com.alravan.jy.http;

/**
 * Told how a request went: an error status, an exception, or the status of a good answer.
 */
public interface HttpCallback {

	void onHttpError(String url, int statusCode);

	void onException(String url, Throwable cause);

	void onResponse(String url, int statusCode);
}
