/*
 * Fixed set of seven Chinese place names filled at construction, for membership checks with
 * contains.
 */
package com.alravan.util;

import java.util.HashSet;

class SpecialCityNameSet extends HashSet<String> {
	private static final long serialVersionUID = 1L;
	
	SpecialCityNameSet() {
		add("香港");
		add("澳门");
		add("三沙市");
		add("北京市");
		add("天津市");
		add("重庆市");
		add("上海市");
	}
}
