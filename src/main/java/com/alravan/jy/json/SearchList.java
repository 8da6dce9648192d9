/*
 * Pairs errno with a primitive long array of ids.
 */
package com.alravan.jy.json;

public class SearchList {
	public int errno;
	public long[] list;
}
