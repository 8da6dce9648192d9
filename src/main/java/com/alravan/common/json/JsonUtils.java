package com.alravan.common.json;

import com.google.gson.Gson;

/**
 * The one JSON helper of the app, over gson: every model goes out and comes back through it.
 */
public final class JsonUtils {

	private static final Gson GSON = new Gson();

	private JsonUtils() {
	}

	public static String toJson(Object object) {
		return GSON.toJson(object);
	}

	/**
	 * Returns null for a null or empty text.
	 */
	public static <T> T fromJson(String json, Class<T> clz) {
		return GSON.fromJson(json, clz);
	}
}
