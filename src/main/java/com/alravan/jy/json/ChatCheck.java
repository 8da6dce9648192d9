/*
 * Wraps a single jid string as a public field.
 */
package com.alravan.jy.json;

public class ChatCheck {

	public String jid;
}
