/*
 * Click listener that opens OgleActivity from the chat list, passing the list's profile in the
 * "EXTRA_profile" extra.
 */
package com.alravan.jy.ui;

import android.content.Intent;
import android.view.View;

final class ProfileClickListener implements View.OnClickListener {
	private BaseChatMessageList list;
	
	ProfileClickListener(BaseChatMessageList list) {
		this.list = list;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(list, OgleActivity.class);
		intent.putExtra("EXTRA_profile", list.profile);
		list.startActivity(intent);
	}
}
