package com.alravan.jy.http;

/**
 * Receives what an HTTP client has to say: messages with a level, failures, warnings.
 */
public interface HttpLogger {

	void log(String msg, int level);

	void log(String msg, Throwable e);

	void warn(String msg, int level);
}
