/*
 * Sends a comment on a status post. It builds a StatuComment from the post id in the count view's
 * tag plus the typed text, then issues it through statuUtils.requestAsyn with a
 * CommentSendCallback that handles the reply. A failure while building or sending shows a network
 * alert.
 */
package com.alravan.jy.ui.fragment;

import android.widget.TextView;

import com.alravan.jy.json.statu.Statu;
import com.alravan.jy.json.statu.StatuComment;
import com.alravan.jy.ui.OnCommentSendListener;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class StatuCommentListener implements OnCommentSendListener {

	final StatuFragment fragment;

	StatuCommentListener(StatuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onSend(TextView countView, String content) {
		try {
			StatuComment comment = new StatuComment();
			comment.id = ((Statu) countView.getTag()).id;
			comment.text = content;
			fragment.statuUtils.requestAsyn(3, comment,
					new com.alravan.jy.ui.fragment.CommentSendCallback(this,
							comment, countView));
		} catch (Exception e) {
			Crouton.makeText(fragment.getActivity(), "网络不太好",
					Style.ALERT).show();
		}
		// Returns the fragment's loading flag as it is now; the asynchronous reply sets it later.
		return fragment.loading;
	}
}
