/*
 * Extends Entity with a degree, a first node and a type taken from the three TYPE_ codes.
 */
package com.alravan.jy.json;

public class Link extends Entity {
	public static final int TYPE_WEIBO = 1;
	public static final int TYPE_RENREN = 2;
	public static final int TYPE_TXL = 3;

	public int degree;
	public String firstNode;
	public int type;
}
