/*
 * Pairs an ad image with the url it points to, both as public fields.
 */
package com.alravan.jy.json;

public class Ad {
	public String img;
	public String url;
}
