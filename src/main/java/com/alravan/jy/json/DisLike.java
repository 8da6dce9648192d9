/*
 * Carries a single long id as a public field, which defaults to 0.
 */
package com.alravan.jy.json;

public class DisLike {

	public long id;
	
}
