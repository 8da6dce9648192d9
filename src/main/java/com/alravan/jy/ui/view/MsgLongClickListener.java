/*
 * Shows a menu of record actions when a message row is long-pressed, with the delete dialog
 * listener handling the chosen entry for this record id.
 */
package com.alravan.jy.ui.view;

import android.app.AlertDialog;
import android.view.View;

import com.alravan.jy.R;

final class MsgLongClickListener implements View.OnLongClickListener {

	private String recordId;
	private FriendMsgAdapter adapter;

	public MsgLongClickListener(FriendMsgAdapter adapter, String remorid) {
		this.adapter = adapter;

		recordId = remorid;
	}

	/* look delete this msg item */
	@Override
	public final boolean onLongClick(View v) {
		new AlertDialog.Builder(adapter.msgList.context).setItems(R.array.deleterecord,
				new DeleteDialogListener(adapter, recordId)).create().show();
		return false;
	}
}
