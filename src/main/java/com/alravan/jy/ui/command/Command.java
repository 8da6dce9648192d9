/*
 * One operation taking any number of untyped arguments; each command casts them as it needs.
 */
package com.alravan.jy.ui.command;

public interface Command {

	void execute(Object...objects);

}
