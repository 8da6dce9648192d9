/*
 * Serializable response carrying only errno, with the constant SUCCESS set to 0.
 */
package com.alravan.jy.http.bean.response;

import java.io.Serializable;

public class Result implements Serializable {
	public static final int SUCCESS = 0;
	
	private static final long serialVersionUID = 227607284344419845L;
	public int errno;
}
