/*
 * Extends Result with a total count and a LinkedList of DynamicCell entries. The list starts empty
 * rather than null, so callers can iterate it even when nothing was set.
 */
package com.alravan.jy.json;

import com.alravan.jy.http.bean.response.Result;

import java.io.Serializable;
import java.util.LinkedList;

public class DynamicInfos extends Result implements Serializable {

	public Long total;

	public LinkedList<DynamicCell> list = new LinkedList<DynamicCell>();

	public LinkedList<DynamicCell> getList() {
		return list;
	}

	public Long getTotal() {
		return total;
	}

}
