/*
 * Handles the server reply to a comment on a status post. On errno 0 it sets the owning
 * StatuFragment's loading flag, sends the comment as a card message to the post's author, and
 * raises both the stored and the shown comment count. It then hides and clears the comment
 * keyboard. On any other errno it shows an alert and clears the loading flag. The post comes from
 * the count view's tag, the same tag StatuCommentListener reads.
 */
package com.alravan.jy.ui.fragment;

import android.widget.EditText;
import android.widget.TextView;

import com.alravan.common.json.JsonUtils;
import com.alravan.jy.R;
import com.alravan.jy.http.StatuUtils;
import com.alravan.jy.http.bean.response.Result;
import com.alravan.jy.json.DynamicModel;
import com.alravan.jy.json.statu.Statu;
import com.alravan.jy.json.statu.StatuComment;
import com.alravan.jy.json.statu.StatuUser;
import com.alravan.jy.message.MessageManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class CommentSendCallback implements StatuUtils.OnStatuSendComplete {

	private StatuCommentListener owner;
	private final StatuComment comment;
	private final TextView countView;

	CommentSendCallback(StatuCommentListener owner, StatuComment comment,
			TextView countView) {
		this.owner = owner;
		this.comment = comment;
		this.countView = countView;
	}

	@Override
	public final void onComplete(String result) {
		Result response = JsonUtils.fromJson(result, Result.class);
		if (response.errno == 0) {
			owner.fragment.loading = true;

			DynamicModel model = new DynamicModel();
			model.content = comment.text;
			// The count view's tag must hold the commented Statu; the count increment below
			// changes that same object.
			model.status = (Statu) countView.getTag();
			String params = model.toJson();
			StatuUser user = model.status.user;
			if (user != null) {
				// The card message is addressed as uname@domain only when both parts are set; the
				// counts are raised either way.
				if (user.uname != null && user.domain != null) {
					String xid = user.uname + "@" + user.domain;
					MessageManager.getInstance().sendCardMsg(xid, params);
				}
			}

			Crouton.makeText(owner.fragment.getActivity(),
					"评论已通过私聊发送给Ta了", Style.ALERT).show();
			((Statu) countView.getTag()).comment_count++;
			// The shown count is parsed from the view's text and raised by one, so text 4 becomes
			// 5.
			countView.setText(String.valueOf(Integer.parseInt(countView
					.getText().toString()) + 1));
			StatuFragment.hideCommentKeyboard(owner.fragment);
			((EditText) owner.fragment.commentKeyboard
					.findViewById(R.id.statu_commentkeyboard_edit)).setText("");
		} else {
			Crouton.makeText(owner.fragment.getActivity(), "评论失败",
					Style.ALERT).show();
			owner.fragment.loading = false;
		}
	}
}
