/*
 * Reacts to the choice made in a message's long-press menu; the first entry opens a confirmation
 * dialog whose buttons hand control to the delete confirm or cancel listener.
 */
package com.alravan.jy.ui.view;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alravan.jy.R;

final class DeleteDialogListener implements DialogInterface.OnClickListener {

	final FriendMsgAdapter adapter;
	/**
	 * Id of the record the menu was opened for, read later by the confirm listener.
	 */
	String recordId;

	public DeleteDialogListener(FriendMsgAdapter adapter, String recordId) {
		this.adapter = adapter;
		this.recordId = recordId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// Only menu entry 0 (delete) is acted on; any other index is ignored.
		if (whichButton == 0) {
			new AlertDialog.Builder(adapter.msgList.context)
					.setMessage(R.string.alert_msg_delete)
					.setPositiveButton(R.string.alert_dialog_ok,
							new DeleteConfirmListener(this))
					.setNegativeButton(R.string.alert_dialog_cancel,
							new DeleteCancelListener(this)).create().show();
		}
	}
}
