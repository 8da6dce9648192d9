/*
 * Holds a user name and an integer type, with no behavior.
 */
package com.alravan.jy.json;

public class PullBlack {
	public String uname;// 用户名
	public int type;
}
