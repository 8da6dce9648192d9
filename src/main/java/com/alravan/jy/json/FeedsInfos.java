/*
 * Holds a total, a LinkedList of Feeds that starts empty, and its own Long errno, since this class
 * does not extend Result.
 */
package com.alravan.jy.json;

import java.io.Serializable;
import java.util.LinkedList;

public class FeedsInfos implements Serializable {


	public Long total;

	public LinkedList<Feeds> list = new LinkedList<Feeds>();

	public LinkedList<Feeds> getList() {
		return list;
	}

	public Long getTotal() {
		return total;
	}

	public Long errno ;

}
