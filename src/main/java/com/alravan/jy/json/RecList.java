/*
 * Wraps an array of RecUser entries as a single Entity.
 */
package com.alravan.jy.json;

public class RecList extends Entity{
	private static final long serialVersionUID = 7787022024071942541L;
	public RecUser[] list;
}
