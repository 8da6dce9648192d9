/*
 * Checks an entered code against the saved phone with country code 86. On errno 0 it sets the
 * verification status, adds the configured v2 coin score, toasts the award and closes the screen.
 * Any other errno shows its error alert.
 */
package com.alravan.jy.ui;

import android.text.TextUtils;
import android.widget.Toast;

import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.api.SelfProfileManager;
import com.alravan.jy.json.CoinConfig;
import com.alravan.util.AppUtils;
import com.alravan.util.DebugLog;
import com.alravan.util.ProgressTask;

final class VerifyCodeTask extends ProgressTask {
	private Verification2 verification;

	public VerifyCodeTask(Verification2 verification) {
		super(R.string.verifying);
		this.verification = verification;
	}

	@Override
	protected final void runInBackground(Object... objects) {
		Object[] arrayOfInteger = objects;
		// A missing code sets a null result, which onResultReady reports as a missing phone. An
		// empty saved phone calls setResult nowhere.
		if ((arrayOfInteger != null) && (arrayOfInteger.length != 0)
				&& (arrayOfInteger[0] != null)) {
			String phone = verification.getSavedPhone();
			if (!TextUtils.isEmpty(phone)) {
				String tip = "phone = " + phone + "code " + arrayOfInteger[0];
				DebugLog.log();
				// The code argument must be an Integer, or the cast throws.
				setResult(SelfProfileManager.verifyPhone(phone,
						"86", ((Integer) arrayOfInteger[0]).intValue()));
			}
		} else {
			setResult(null);
		}
	}

	@Override
	protected final void onResultReady(Object object) {
		Integer errno = (Integer) object;
		// A null result shows the re-enter-phone alert and returns, so no verification status is
		// set.
		if (errno == null) {
			String errmsg = "无法获取电话号码，请重新输入电话号码";
			Verification2.showAlert(verification, errmsg);
			return;
		}
		boolean flag = errno == 0;
		if (flag) {
			SelfProfileManager.getInstance().setVerifyStatus(2, 2);
			// V2认证也要奖励积分
			CoinConfig coinConfig = App.getInstance().coinConfig;
			// The same coinConfig.v2 value is both synced as the score and shown in the toast.
			SelfProfileManager.getInstance().syncScore(coinConfig.v2);

			String tip = "验证通过 获得 " + coinConfig.v2 + "积分";
			Toast.makeText(verification, tip, Toast.LENGTH_SHORT).show();
			verification.finish();
		} else {
			String errorMsg = AppUtils.errorMessage(errno.intValue());
			Verification2.showAlert(verification, errorMsg);
		}
	}
}
