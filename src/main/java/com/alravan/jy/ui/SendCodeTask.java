/*
 * Asks the server to send a verification code to the given phone with country code 86. On errno 0
 * it stores the accepted phone, updates the send state, marks the code sent and switches the input
 * hint to code entry. Any other errno shows its error alert and resets the send state.
 */
package com.alravan.jy.ui;

import android.widget.Toast;

import com.alravan.jy.R;
import com.alravan.jy.api.SelfProfileManager;
import com.alravan.util.AppUtils;
import com.alravan.util.ProgressTask;

final class SendCodeTask extends ProgressTask {
	// 通过用户输入的电话号码 发送验证码
	private String phone;
	
	private Verification2 verification;

	private SendCodeTask(Verification2 verification) {
		this.verification = verification;
	}

	SendCodeTask(Verification2 verification, byte dummy) {
		this(verification);
	}

	@Override
	protected final void runInBackground(Object... objects) {
		Object[] phones = objects;
		// The phone number is the first argument; with none, only a toast is shown and setResult
		// is not called.
		if ((phones == null) || (phones.length == 0)) {
			Toast.makeText(verification, "无法获得电话号码", Toast.LENGTH_SHORT).show();
			return;
		}
		phone = (String) phones[0];
		setResult(SelfProfileManager.bindPhone(phone, "86"));
	}

	@Override
	protected final void onResultReady(Object object) {
		Integer integer = (Integer) object;
		// A null result leaves the screen unchanged.
		if (null == integer) {
			return;
		}
		boolean flag = integer == 0;
		if (flag) {
			// 将发送给 post 给服务器发送成功的 phone 保存下来
			verification.phoneNumber = phone;
			Verification2.savePhone(verification, phone);
			verification.updateSendState();
			Verification2.markCodeSent(verification, true);
			verification.invalidateOptionsMenu();
			verification.phoneInput.setHint(R.string.v2_code_hint);
			String tip = "验证码已发送，请稍后查收短信";
			Toast.makeText(verification, tip, Toast.LENGTH_SHORT).show();
		} else {
			String errorMsg = AppUtils.errorMessage(integer
					.intValue());
			Verification2.showAlert(verification, errorMsg);
			verification.resetSendState();
		}
	}
}
