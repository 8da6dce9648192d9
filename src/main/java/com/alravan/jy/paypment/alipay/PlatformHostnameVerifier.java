/*
 * Hostname verifier that hands every check to the platform's default HttpsURLConnection verifier;
 * the HttpUtils passed to the constructor is not kept.
 */
package com.alravan.jy.paypment.alipay;

import com.alravan.jy.http.HttpUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class PlatformHostnameVerifier  implements HostnameVerifier{

	PlatformHostnameVerifier(HttpUtils requester) {
	}

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}

}
