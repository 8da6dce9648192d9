/*
 * Called by ProgressTask when its work ends, with a result code and the stored result.
 */
package com.alravan.util;

public interface ResultCallback<Result> {
	public void onResult(int code, Result result);
}
