/*
 * Pairs a Statu with content text and turns itself into a JSON string through JsonUtils.toJson.
 */
package com.alravan.jy.json;

import com.alravan.common.json.JsonUtils;
import com.alravan.jy.json.statu.Statu;

import java.io.Serializable;

public class DynamicModel implements Serializable {

	private static final long serialVersionUID = 4009080113733627345L;

	public Statu status;
	
	public String content;


	public String toJson() {
		return JsonUtils.toJson(this);
	}
	
}
