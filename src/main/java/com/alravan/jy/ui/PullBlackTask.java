/*
 * Runs AppUtils.blockUser off the main thread with the first PullBlack's uname and type. Back on
 * the main thread, it dismisses baseActivity's progress dialog and shows an alert Crouton on
 * noticeActivity: its emptyText on success, a network-error message otherwise.
 */
package com.alravan.jy.ui;

import android.os.AsyncTask;

import com.alravan.jy.json.PullBlack;
import com.alravan.util.AppUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * 加入黑名单异步
 * 
 */
final class PullBlackTask extends AsyncTask<PullBlack, Object, Boolean> {
	private PublicNoticeActivity noticeActivity;
	private BaseFragmentActivity baseActivity;
	public PullBlackTask(PublicNoticeActivity noticeActivity, BaseFragmentActivity baseActivity) {
		super();
		this.noticeActivity = noticeActivity;
		this.baseActivity = baseActivity;
	}

	@Override
	protected final Boolean doInBackground(PullBlack... params) {
		// Only params[0] is read, so extra arguments are ignored and an empty call throws
		// ArrayIndexOutOfBoundsException.
		PullBlack pullBlack = params[0];
		int reslut = AppUtils.blockUser(pullBlack.uname, pullBlack.type);
		// A blockUser result of 0 counts as success; any other code becomes false.
		return reslut == 0 ? true : false;
	}
	
	@Override
	protected final void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// The dialog is dismissed before either message is shown, so it closes whatever the
		// outcome.
		baseActivity.dismissProgressDialog();
		if(result){
			Crouton.makeText(noticeActivity, noticeActivity.emptyText, Style.ALERT).show();
		}else{
			Crouton.makeText(noticeActivity, "网络异常", Style.ALERT).show();
		}
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
