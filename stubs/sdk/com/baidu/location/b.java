package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's address of a fix: a the province, b the city.
 */
public class b {
	public String a;
	public String b;
}
