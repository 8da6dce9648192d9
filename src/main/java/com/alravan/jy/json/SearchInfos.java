/*
 * Pairs errno with SearchInfo entries keyed by id; LinkedHashMap keeps them in insertion order.
 */
package com.alravan.jy.json;

import java.util.LinkedHashMap;

public class SearchInfos {
	public int errno;
	public LinkedHashMap<Long, SearchInfo>  map;
}
