/*
 * Calls awardCoins on the SelfProfileManager and, when it returns errno 0, sets the verify status
 * with arguments 1 and 2. The Boolean result is true only for errno 0.
 */
package com.alravan.jy.task;

import com.alravan.jy.R;
import com.alravan.jy.api.SelfProfileManager;
import com.alravan.util.ProgressTask;
import com.alravan.util.ResultCallback;

public final class UpdateCheckTask extends ProgressTask<Integer, Boolean> {

	public UpdateCheckTask(ResultCallback<Boolean> callback) {
		super(callback, R.string.updateloading);
	}

	@Override
	protected final void runInBackground(Object... args) {
		// A non-empty Integer array is required even though its values are never read; with an
		// empty one, no result is set.
		final Integer[] args2 = (Integer[]) args;
		if (args2 == null || args2.length == 0)
			return;

		boolean result = false;
		final int errno = SelfProfileManager.getInstance().awardCoins();
		if (errno == 0) {
			SelfProfileManager.getInstance().setVerifyStatus(1,
					2);
		}
		result = errno == 0;
		setResult(result);
	}

}
