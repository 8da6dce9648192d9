/*
 * Fixed set of seven integer codes filled at construction, for membership checks with contains.
 */
package com.alravan.util;

import java.util.HashSet;

class MunicipalityCodeSet extends HashSet<Integer> {

	private static final long serialVersionUID = 1L;
	
	MunicipalityCodeSet() {
		add(670000);
		add(680000);
		add(690000);
		add(110000);
		add(120000);
		add(500000);
		add(310000);
	}
}
