/*
 * Caches commands by tag and creates each one through the factory when it is first requested.
 */
package com.alravan.jy.ui.command;

import java.util.HashMap;

/**
 * 
 * 存放框架各项命令
 *
 */

public abstract class CommandRegistry {
	private CommandFactory factory;
	private HashMap<String, Command> commands = new HashMap<String, Command>();

	public CommandRegistry(CommandFactory factory) {
		this.factory = factory;
	}

	protected final Command getCommand(String commandTag) {
		Command command = commands.get(commandTag);
		if (command == null) {
			command = factory.create(commandTag);
			// A null from the factory is stored too, but get returns null again, so the factory is
			// asked again next time.
			commands.put(commandTag, command);
		}
		return command;
	}

}
