/*
 * Looks up registry commands by tag and executes them with the given arguments.
 */
package com.alravan.jy.ui.command;

import android.content.Intent;

/**
 * 
 * 一些UI特有的命令
 *
 */
public final class UiCommands extends CommandRegistry {

	public UiCommands(CommandFactory factory) {
		super(factory);
	}

	public final void openActivity() {
		// The command receives an empty argument array, which OpenActivityCommand treats as
		// finishing the host.
		getCommand("open_activity_command").execute();
	}

	/**
	 * requestCode is boxed to Integer, which OpenActivityCommand unboxes from its second argument.
	 */
	public final void openActivityForResult(Intent intent, int requestCode) {
		// requestCode is passed on to the command
		getCommand("open_activity_command").execute(intent, requestCode);
	}

	public final void play(Playable player) {
		getCommand("play_command").execute(player);
	}

	public final void notifyDataChanged() {
		getCommand("notify_data_change_command").execute();
	}

}
