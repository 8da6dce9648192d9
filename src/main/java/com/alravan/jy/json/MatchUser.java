/*
 * Wraps a string id, and getName builds a display name by appending that id to a fixed text
 * prefix.
 */
package com.alravan.jy.json;

import java.io.Serializable;

public class MatchUser implements Serializable {
	public String id;

	public MatchUser(String id) {
		super();
		this.id = id;
	}

	/**
	 * @return the userName
	 */
	public CharSequence getName() {
		return "用户名哇" + id;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

}
