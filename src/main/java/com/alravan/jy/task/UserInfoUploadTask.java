/*
 * Sends the first User's basic info to the server through SelfProfileManager.updateBasicInfo and
 * reports under R.id.taskUploadUserInfo. The result is null when the update returns 0 and the
 * original User otherwise, so the callback can tell the two cases apart.
 */
package com.alravan.jy.task;

import com.alravan.jy.R;
import com.alravan.jy.api.SelfProfileManager;
import com.alravan.jy.json.BasicInfo;
import com.alravan.jy.json.User;
import com.alravan.util.DebugLog;
import com.alravan.util.ProgressTask;
import com.alravan.util.ResultCallback;

public final class UserInfoUploadTask extends ProgressTask<User, User> {

	public UserInfoUploadTask() {
	}

	public UserInfoUploadTask(ResultCallback<User> callback) {
		super(callback, R.string.updateloading);
	}

	@Override
	protected final void runInBackground(Object... args) {
		final User[] args2 = (User[]) args;
		// With no User argument the task returns without setting a result.
		if (args2 == null || args2.length == 0) {
			return;
		}

		final BasicInfo localInfo = args2[0].toBasicInfo();
		DebugLog.log();
		final int result = SelfProfileManager.getInstance().updateBasicInfo(
				localInfo);
		if (result == 0) {
			setResult(null);
		} else {
			setResult(args2[0]);
		}
	}

	@Override
	protected final int getResultCode() {
		return R.id.taskUploadUserInfo;
	}

}
