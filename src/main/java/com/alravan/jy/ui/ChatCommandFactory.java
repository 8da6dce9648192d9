/*
 * Maps command names to Command objects bound to the chat list's audio player, its adapter or the
 * list itself. An unrecognised name returns null, so callers must check the result before running
 * it.
 */
package com.alravan.jy.ui;

import com.alravan.jy.ui.command.Command;
import com.alravan.jy.ui.command.CommandFactory;
import com.alravan.jy.ui.command.NotifyDataChangeCommand;
import com.alravan.jy.ui.command.OpenActivityCommand;
import com.alravan.jy.ui.command.PlayCommand;
import com.alravan.jy.ui.command.StopCommand;

public final class ChatCommandFactory extends CommandFactory {
	private BaseChatMessageList list;

	public ChatCommandFactory(BaseChatMessageList list) {
		this.list = list;
	}

	@Override
	public final Command create(String name) {
		Command command = null;
		if ("play_command".equals(name)) {
			command = new PlayCommand(list.audioPlayer);
		} else if ("stop_command".equals(name)) {
			command = new StopCommand(list.audioPlayer);
		} else if ("open_activity_command".equals(name)) {
			command = new OpenActivityCommand(list);
		} else if ("forward_profile_command".equals(name)) {
			command = new OpenActivityCommand(list);
		} else if ("play_finished_command".equals(name)) {
			command = new PlayCommand(list.audioPlayer);
		} else if (("notify_data_change_command".equals(name))) {
			command = new NotifyDataChangeCommand(list.adapter);
		}
		return command;
	}
}
