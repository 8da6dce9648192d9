package com.alravan.jy.ui.fragment;

import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravan.common.json.JsonUtils;
import com.alravan.jy.R;
import com.alravan.jy.http.StatuUtils;
import com.alravan.jy.http.bean.response.Result;
import com.alravan.jy.json.DynamicModel;
import com.alravan.jy.json.statu.Statu;
import com.alravan.jy.json.statu.StatuUser;
import com.alravan.jy.message.MessageManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Handles the server reply to a praise on a status post. On errno 0 it updates the Statu in place,
 * raising praise_count and setting praised to 1. It sends a card message with the praise text to
 * the author, raises the shown count and switches the icon to its pressed image. It then hides the
 * fragment's popup and shows a confirmation. Exceptions are caught and printed, so a bad reply
 * never reaches the caller.
 */
final class PraiseCallback implements StatuUtils.OnStatuSendComplete {

	private StatuActionListener fragment;
	private final TextView praiseCountView;
	private final ImageView praiseIcon;
	private final Statu status;

	PraiseCallback(StatuActionListener fragment, Statu status,
			TextView praiseCountView, ImageView praiseIcon) {
		this.fragment = fragment;
		this.status = status;
		this.praiseCountView = praiseCountView;
		this.praiseIcon = praiseIcon;
	}

	@Override
	public final void onComplete(String result) {
		// Set just before the Statu is changed, so the catch block can tell whether the praise was
		// already recorded.
		boolean accepted = false;
		try {
			Result praise = JsonUtils.fromJson(result, Result.class);
			System.out.println(result);
			if (praise.errno == 0) {
				accepted = true;
				status.praise_count++;
				status.praised = 1;
				DynamicModel model = new DynamicModel();
				Resources r = fragment.fragment.getResources();
				model.content = r.getString(R.string.fmw_dongtai_zan);
				model.status = status;
				String params = model.toJson();
				StatuUser statuUser = status.user;
				if (statuUser != null) {
					// The card message needs both uname and domain for its address; without them
					// only the local state and views change.
					if (statuUser.uname != null && statuUser.domain != null) {
						String xid = statuUser.uname + "@" + statuUser.domain;
						MessageManager.getInstance().sendCardMsg(xid, params);
					}
				}
				// The shown count is parsed from the view text and raised apart from
				// status.praise_count, so text 7 becomes 8.
				praiseCountView
						.setText(String.valueOf(Integer.parseInt(praiseCountView
								.getText().toString()) + 1));
				praiseIcon
						.setImageResource(R.drawable.btn_like_pressed);
				fragment.fragment.hidePopupIfVisible();
				Crouton.makeText(
						fragment.fragment.getActivity(),
						fragment.fragment.getResources().getString(
								R.string.statu_praise_success), Style.ALERT)
						.show();
			}
		} catch (Exception e) {
			// An exception before the server accepted the praise leaves praised at 0; once accepted,
			// the stored praise state is kept.
			e.printStackTrace();
			if (!accepted) {
				status.praised = 0;
			}
		}
	}
}
