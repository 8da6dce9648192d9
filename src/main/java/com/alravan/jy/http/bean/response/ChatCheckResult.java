/*
 * Chat-check reply parsed by PostUtil; toString prints both fields.
 */
package com.alravan.jy.http.bean.response;

import java.io.Serializable;

public class ChatCheckResult implements Serializable {

	public int errno;
	public int point;
	
	public String toString() {
		String rs = "errno: " + errno + " point: " + point;
		return rs;
	}

}
