/*
 * Click handler for a chat list: unless auto-reply is enabled, it opens a public-notice chat for
 * the chat target, with its at-suffix stripped, passing true and the profile's icon URL.
 */
package com.alravan.jy.ui;

import android.view.View;

import com.alravan.util.AppUtils;

final class AvatarClickListener implements View.OnClickListener {
	private BaseChatMessageList list;
	
	AvatarClickListener(BaseChatMessageList list) {
		this.list = list;
	}

	@Override
	public final void onClick(View view) {
		if (!list.autoReplyEnabled) {
			Boolean isPublic = Boolean.valueOf(true);
			String pureUid = AppUtils.stripAtSuffix(list.chatTarget);
			String profileUrl = list.profile.getIconUrl();
			AppUtils.startPublicNoticeChat(list, pureUid,
					isPublic.booleanValue(), profileUrl);
		}
	}
}
