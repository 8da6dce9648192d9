/*
 * Compact user summary; getIconUrl puts the CDN host in front of icon without checking it first.
 */
package com.alravan.jy.json;

public class RecUser extends Entity{

	private static final long serialVersionUID = 1737491894106752758L;
	public long id;
	public String icon;
	public String nickname;
	public int authlevel;
	public Link link;
	
	public String getIconUrl() {
		return "http://cdn.example" + icon;
	}
	
}
