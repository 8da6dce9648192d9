/*
 * Holds one collected user's fields; getIcon prefixes a fixed host to icon.
 */
package com.alravan.jy.json;

public class Collect {
	public long uid;
	public String nickname;
	public String icon;
	public long createtime;

	public String getIcon() {
		return "http://file.example" + icon;
	}
}
