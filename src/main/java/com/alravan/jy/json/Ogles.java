/*
 * Extends Result with an ArrayList of OgleModel items held in gifts and exposed through getList
 * and setList. The list starts empty, but setList replaces it with whatever is passed.
 */
package com.alravan.jy.json;

import com.alravan.jy.http.bean.response.Result;

import java.io.Serializable;
import java.util.ArrayList;

public class Ogles extends Result implements Serializable {

	private static final long serialVersionUID = 3352133485143871142L;
	public ArrayList<OgleModel> gifts = new ArrayList<OgleModel>();

	public ArrayList<OgleModel> getList() {
		return gifts;
	}

	public void setList(ArrayList<OgleModel> list) {
		this.gifts = list;
	}
}
