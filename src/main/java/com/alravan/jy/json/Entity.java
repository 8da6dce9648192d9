/*
 * Abstract base that adds a cacheKey to Result. It also holds two static date formats shared by
 * every caller: SDF_IN parses second-precision text, and SDF_OUT formats to minute precision.
 */
package com.alravan.jy.json;

import com.alravan.jy.http.bean.response.Result;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public abstract class Entity extends Result implements Serializable {
	/**
	 * SVUID
	 */
	private static final long serialVersionUID = 6872223969903110348L;

	protected String cacheKey;

	public static final SimpleDateFormat SDF_IN = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat SDF_OUT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

}
