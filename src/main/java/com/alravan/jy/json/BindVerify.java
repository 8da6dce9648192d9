/*
 * Adds a numeric verifycode to the same phone number and area fields that Bind carries.
 */
package com.alravan.jy.json;

public class BindVerify {

	public int verifycode;

	public String phnum;

	public String pharea;

}
