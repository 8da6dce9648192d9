/*
 * Holds a phone number (phnum) and its area (pharea) as public fields.
 */
package com.alravan.jy.json;

public class Bind {

	public String phnum;

	public String pharea;

}
