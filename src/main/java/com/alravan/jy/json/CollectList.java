/*
 * Result subclass carrying a total count and an initially empty Collect list.
 */
package com.alravan.jy.json;

import com.alravan.jy.http.bean.response.Result;

import java.util.ArrayList;

public class CollectList extends Result {
	public int total;
	public ArrayList<Collect> list = new ArrayList<Collect>();
}
