/*
 * Holds an array of boxed Long ids, with no behavior.
 */
package com.alravan.jy.json;

public class SearchInfoBody {
	public Long[] ids;
}
