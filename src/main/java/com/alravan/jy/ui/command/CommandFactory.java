/*
 * Builds the command for a tag; CommandRegistry calls it on a tag's first lookup and caches the
 * result.
 */
package com.alravan.jy.ui.command;

public abstract class CommandFactory {

	public abstract Command create(String tag);

}
