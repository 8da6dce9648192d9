/*
 * Wraps the http-request library for backend calls: every request built here sends the same LANG,
 * User-Agent and uss cookie headers, asks for gzip and uncompresses the answer. getPostRequest and
 * getGetRequest build requests, and the other methods send through them or through identical
 * chains, read the body as UTF-8 and, in the typed variants, parse it with JsonUtils. App.getUss()
 * is read on each call, so a request carries whatever session value is current when it is built.
 */
package com.alravan.jy.http;

import com.alravan.common.json.JsonUtils;
import com.alravan.jy.App;
import com.alravan.util.DeviceInfoCollector;
import com.github.kevinsawicki.http.HttpRequest;

import java.io.File;
import java.util.Map;

public class HttpUtils {

	public static final String CHARSET = "UTF-8";
	public static final String CONTENT_TYPE = "application/json";
	

	/**
	 * Reads the whole body as UTF-8 text without checking the status code, so an error page comes
	 * back as an ordinary string.
	 */
	public static String get(String url) {
		
		String result = HttpRequest
				.get(url)
				.header("LANG", "zh_CN")
				.header("Content-Type", "application/json")
				.header("User-Agent", DeviceInfoCollector.getUserAgent())
				.header("Cookie", "uss=" + App.getUss())
				.acceptGzipEncoding().uncompress(true).body(CHARSET);
		return result;
		
	}

	/**
	 * Streams the uncompressed body into saveFile. No Content-Type is sent and the status code is
	 * not checked, so an error body is written to the file as well.
	 */
	public static void downloadFile(String url, String saveFile) {
		File file = new File(saveFile);
		HttpRequest
				.get(url)
				.header("LANG", "zh_CN")
				.header("User-Agent", DeviceInfoCollector.getUserAgent())
				.header("Cookie", "uss=" + App.getUss()).acceptGzipEncoding()
				.uncompress(true).receive(file);

	}

	/**
	 * Parses whatever body comes back into clz, whatever the status code.
	 */
	public static <T> T post(String url, String postBody, Class<T> clz) {
		String body = post(url, postBody);

		return JsonUtils.fromJson(body, clz);
	}

	public static String post(String url, String postBody) {
		HttpRequest request = HttpUtils.getPostRequest(url, postBody);
		return request.body(CHARSET);
	}

	/**
	 * send(postBody) opens the connection and writes the body, so the returned request has already
	 * gone out and callers only read code() or body() from it.
	 */
	public static HttpRequest getPostRequest(String url, String postBody) {

		return HttpRequest.post(url).header("LANG", "zh_CN")
				.header("Content-Type", CONTENT_TYPE)
				.header("User-Agent", DeviceInfoCollector.getUserAgent())
				.header("Cookie", "uss=" + App.getUss()).acceptGzipEncoding()
				.uncompress(true).send(postBody);

	}
	
	/**
	 * Unlike getPostRequest, nothing is sent yet; the connection opens when the caller first reads
	 * code() or body().
	 */
	public static HttpRequest getGetRequest(String url) {

		return HttpRequest.get(url).header("LANG", "zh_CN")
				.header("Content-Type", CONTENT_TYPE)
				.header("User-Agent", DeviceInfoCollector.getUserAgent())
				.header("Cookie", "uss=" + App.getUss()).acceptGzipEncoding()
				.uncompress(true);

	}
	
	public static int logout() {
		// Starts at 500 so that an exception while connecting or reading the status leaves the
		// method reporting 500; otherwise the server's status is returned.
		int code = 500;
		try {
			HttpRequest request = HttpRequest
					.get("https://passport.backend.example/logout")
					.header("LANG", "zh_CN")
					.header("Content-Type", CONTENT_TYPE)
					.header("User-Agent", DeviceInfoCollector.getUserAgent())
					.header("Cookie", "uss=" + App.getUss()).acceptGzipEncoding()
					.uncompress(true);
			
			code = request.code();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return code;
		
	}

	/**
	 * GETs url and parses the JSON answer.
	 */
	public static <T> T get(String url, Class<T> clz) {
		return get(url, null, clz);
	}

	/**
	 * GETs url with params (may be null) as its query and parses the JSON answer.
	 */
	public static <T> T get(String url, Map<String, ?> params, Class<T> clz) {
		return JsonUtils.fromJson(getGetRequest(HttpRequest.append(url, params)).body(CHARSET), clz);
	}

	/**
	 * POSTs the body and parses the JSON answer, telling callback of an error status or an
	 * exception; null then.
	 */
	public static <T> T post(String url, String postBody, Class<T> clz, HttpCallback callback) {
		try {
			HttpRequest request = getPostRequest(url, postBody);
			// code() is read before ok() so the status is at hand for both callbacks; ok() holds
			// only for status 200.
			int code = request.code();
			if (!request.ok()) {
				callback.onHttpError(url, code);
				return null;
			}
			// onResponse fires before parsing, so a JSON failure after it still reaches
			// onException, and the callback sees both calls.
			callback.onResponse(url, code);
			return JsonUtils.fromJson(request.body(CHARSET), clz);
		} catch (Exception e) {
			callback.onException(url, e);
			return null;
		}
	}
}
