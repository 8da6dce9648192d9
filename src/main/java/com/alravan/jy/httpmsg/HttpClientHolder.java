/*
 * Keeps one Apache DefaultHttpClient per thread name, created lazily with the params of the first
 * request from that name and reused afterwards. shutdownAll closes every client's connection
 * manager and drops the map, so the next getClient starts a fresh set.
 */
package com.alravan.jy.httpmsg;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public final class HttpClientHolder {
	private static HttpClientHolder instance;

	public static HttpClientHolder getInstance() {
		HttpClientHolder localHttpClientHolder;
		if (instance != null) {
			localHttpClientHolder = instance;
		} else {
			localHttpClientHolder = new HttpClientHolder();
			instance = localHttpClientHolder;
		}
		return localHttpClientHolder;
	}

	private static HashMap<String, DefaultHttpClient> clients;

	public final synchronized DefaultHttpClient getClient(Thread thread,
			HttpParams params) {
		if (clients == null) {
			clients = new HashMap<String, DefaultHttpClient>();
		}

		// Keyed by name, not by Thread, so threads sharing a name share one client; once a client
		// exists, params from later calls are not applied.
		String name = thread.getName();
		DefaultHttpClient client = (DefaultHttpClient) clients.get(name);
		if (client == null) {
			client = new DefaultHttpClient(params);
			clients.put(name, client);
		}
		return client;
	}

	public final synchronized void shutdownAll() {
		if (clients != null) {
			Iterator<DefaultHttpClient> iter = clients.values().iterator();
			while (iter.hasNext()) {
				DefaultHttpClient client = iter.next();
				if (client != null && client.getConnectionManager() != null) {
					client.getConnectionManager().shutdown();
				}

			}

			clients = null;
		}
	}
}
