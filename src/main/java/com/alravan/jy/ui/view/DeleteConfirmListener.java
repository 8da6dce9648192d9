/*
 * Handles the confirm button of the delete dialog by removing the chat session, reloading the
 * adapter's messages and notifying the list and any listener.
 */
package com.alravan.jy.ui.view;

import android.content.DialogInterface;

import com.alravan.jy.message.MessageManager;
import com.alravan.util.AppUtils;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

	private DeleteDialogListener parent;

	DeleteConfirmListener(DeleteDialogListener dialogListener) {
		parent = dialogListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// The session key is the record id with its at-suffix stripped, so ids with or without the
		// suffix map to the same session.
		MessageManager.getInstance().deleteSession(AppUtils.stripAtSuffix(parent.recordId));
		// Reload comes before the notify so the list redraws from data that no longer holds the
		// deleted session.
		parent.adapter.reloadMessages();
		parent.adapter.msgList.notifyAdapter();

		if (parent.adapter.msgList.friendListener != null)
			parent.adapter.msgList.friendListener.onDataChanged();
	}
}
