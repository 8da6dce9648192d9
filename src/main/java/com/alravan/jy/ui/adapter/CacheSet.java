/*
 * Process-wide, insertion-ordered set of DynamicCell, shared through getInstance.
 */
package com.alravan.jy.ui.adapter;

import com.alravan.jy.json.DynamicCell;

import java.util.LinkedHashSet;
import java.util.List;

 class CacheSet extends LinkedHashSet<DynamicCell> {

	private Long CACHE_CAPACITY;
	private static CacheSet cacheSet = null;
	private CacheSet(Long cacheCapacity) {
		this.CACHE_CAPACITY = cacheCapacity;
	}
	
	public static CacheSet getInstance(Long cacheCapacity) {
		if(cacheSet == null)
			cacheSet = new CacheSet(cacheCapacity);
		return cacheSet;
	}
	
	public void addList(List<DynamicCell> list) {
		if(size() < CACHE_CAPACITY) 
			super.addAll(list);
	}

}
