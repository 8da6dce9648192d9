/*
 * Holds no members or state; loading it only runs a static initializer that reads the class's
 * simple name.
 */
package com.alravan.jy.ui.command;

public class CommandTag {
	static {
		CommandTag.class.getSimpleName();
	}
}
