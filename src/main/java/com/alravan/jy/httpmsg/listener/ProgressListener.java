package com.alravan.jy.httpmsg.listener;

/**
 * Told how many bytes a stream copy has moved so far.
 */
public interface ProgressListener {

	void onProgressUpdate(int totalBytes);
}
