/*
 * Receives the results of the asynchronous QQ share request made by LocationSharing.shareToQq.
 * Each failure callback logs the exception's text under a tag naming that callback, and onComplete
 * logs the JSON response the same way. No callback retries, tells the user anything or reads the
 * extra Object argument.
 */
package com.alravan.jy.shared;

import android.util.Log;

import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

final class QqRequestListener implements IRequestListener {

	@Override
	public final void onConnectTimeoutException(
			ConnectTimeoutException paramConnectTimeoutException,
			Object paramObject) {
		Log.e("onConnectTimeoutException", paramConnectTimeoutException.toString());
	}

	@Override
	public final void onSocketTimeoutException(
			SocketTimeoutException paramSocketTimeoutException,
			Object paramObject) {
		Log.e("onSocketTimeoutException", paramSocketTimeoutException.toString());
	}

	@Override
	public final void onUnknowException(Exception paramException,
			Object paramObject) {
		Log.e("onUnknowException", paramException.toString());
	}

	@Override
	public final void onNetworkUnavailableException(
			NetworkUnavailableException paramNetworkUnavailableException,
			Object paramObject) {
		Log.e("onNetworkUnavailableException", paramNetworkUnavailableException.toString());
	}

	@Override
	public final void onMalformedURLException(
			MalformedURLException paramMalformedURLException,
			Object paramObject) {
		Log.e("onMalformedURLException", paramMalformedURLException.toString());
	}

	@Override
	public final void onJSONException(JSONException paramJSONException,
			Object paramObject) {
		Log.e("onJSONException", paramJSONException.toString());
	}

	@Override
	public final void onIOException(IOException paramIOException,
			Object paramObject) {
		Log.e("onIOException", paramIOException.toString());
	}

	@Override
	public final void onHttpStatusException(
			HttpStatusException paramHttpStatusException, Object paramObject) {
		Log.e("onHttpStatusException", paramHttpStatusException.toString());
	}

	@Override
	public final void onComplete(JSONObject paramJSONObject,
			Object paramObject) {
		// A successful share is logged at error level like the failures, so only the tag tells
		// them apart; a null response object would throw here.
		Log.e("onComplete", paramJSONObject.toString());
	}
}
