/*
 * Checks in the background whether the user behind a status can be chatted with. doInBackground
 * posts the JSON from the first parameter through PostUtil.chatcheck, and onPostExecute acts on
 * the reply on the UI thread. A null reply does nothing.
 */
package com.alravan.jy.ui.fragment;

import android.os.AsyncTask;
import android.util.Log;

import com.alravan.jy.http.bean.response.ChatCheckResult;
import com.alravan.jy.http.util.PostUtil;
import com.alravan.jy.json.statu.Statu;
import com.alravan.util.AppPrefs;

final class ChatCheckTask extends AsyncTask {
	private StatuFragment fragment;
	private Statu statu;

	public ChatCheckTask(StatuFragment f, Statu statu) {
		fragment = f;
		this.statu = statu;
	}

	@Override
	protected final Object doInBackground(Object... arg0) {
		Object[] params = arg0;
		Log.e("params[0].toString()", params[0].toString());
		ChatCheckResult retValue = PostUtil.chatcheck(params[0].toString());
		if (retValue != null) {
			Log.e("HttpUtils.post", retValue.toString());
		}
		return retValue;
	}

	@Override
	protected final void onPostExecute(Object arg0) {
		ChatCheckResult c = (ChatCheckResult) arg0;
		super.onPostExecute(c);
		if (c != null) {
			// With errno 2003 the record popup opens and the comment box closes. Any other errno
			// dismisses the popup and sends message 1 to the fragment's userCheckHandler. With
			// 2004 the user name is also whitelisted, so later checkChat calls skip the request.
			switch (c.errno) {
			case 2003:
				fragment.showRecordPopup();
				StatuFragment.hideCommentKeyboard(fragment);
				break;
			default:
				fragment.dismissRecordPopup();
				fragment.userCheckHandler.sendEmptyMessage(1);
				if (c.errno == 2004) {
					AppPrefs.addToWhiteList(statu.user.uname);
				}
				break;
			}
		}
	}
}
