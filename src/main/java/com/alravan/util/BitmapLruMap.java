/*
 * Caps a LinkedHashMap of bitmaps at 100 entries: when a put makes it 101, the eldest entry moves
 * into BitmapCache.softCache as a SoftReference and is dropped here.
 */
package com.alravan.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

class BitmapLruMap extends LinkedHashMap<String, Bitmap> {

	BitmapLruMap(int capacity, float loadFactor, boolean accessOrder) {
		super(capacity, loadFactor, accessOrder);
	}
	
	@Override
	protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
		if (size() > 100) {
			BitmapCache.softCache.put(eldest.getKey(), new SoftReference<>(eldest.getValue()));
			return true;
		} else {
			return false;
		}
	}
}
