/*
 * Callback through which SharedEditFragment hands the edited SharedInfo back to its host,
 * SharedActivity, for sending.
 */
package com.alravan.jy.shared;

import com.alravan.jy.httpmsg.data.SharedInfo;

public interface ShareCallback {
	public void onShare(SharedInfo info);
}
