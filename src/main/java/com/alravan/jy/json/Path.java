/*
 * Pairs an errno with a path, the same two values SimpleUpdateResponse carries, here as public
 * fields.
 */
package com.alravan.jy.json;

public class Path {

	public int errno;
	public String path;
}
