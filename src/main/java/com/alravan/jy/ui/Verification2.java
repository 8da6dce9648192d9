/*
 * Phone-verification screen. The user enters an 11-digit number; the send button starts
 * SendCodeTask and a 60-second cooldown. Once a code has been sent, a menu item parses the same
 * input field as a numeric code for VerifyCodeTask. The phone, send timestamp and result are kept
 * in the "verification_info" preferences: onStop writes the send time and onCreate reads it back,
 * so the cooldown survives leaving the screen.
 */
package com.alravan.jy.ui;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.alravan.jy.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * 手机验证
 * 
 */
public class Verification2 extends BaseFragmentActivity implements
		View.OnClickListener {

	private static final String VERIFY_INFO = "verification_info";

	private static final String VERIFY_PHONE = "phone";

	private static final String VERIFY_TIMESTAMP = "timestamp";

	private static final String VERIFY_RESULT = "result";

	/**
	 * Its VerificationCallback receives the delayed message 1 posted by refreshSendButton;
	 * onDestroy clears any pending messages.
	 */
	private Handler timerHandler = new Handler(new VerificationCallback(this, (byte) 0));

	private Button sendButton;

	private TextView sendHintText;

	/** 发送过程状态,1 未发送,2 已经发送 */
	private int sendState = 1;

	/**
	 * Epoch milliseconds of the last send; 0 makes updateSendState report state 1 at once.
	 */
	private long lastSendTime;

	/** 用户输入的电话号码 */
	String phoneNumber;

	/** 用户是否已经成功发送了验证码 */
	boolean codeSent;

	EditText phoneInput;

	/**
	 * Sets the flag that onPrepareOptionsMenu reads to show the code-submit item.
	 */
	static void markCodeSent(Verification2 verification, boolean sent) {
		verification.codeSent = true;
	}

	/**
	 * Each of these helpers commits synchronously to the "verification_info" preferences in
	 * private mode (0).
	 */
	static void savePhone(Verification2 verification, String phone) {
		verification.getSharedPreferences(VERIFY_INFO, 0).edit()
				.putString(VERIFY_PHONE, phone).commit();
	}

	/**
	 * Here the stored result is only ever set to true; onCreate reads it back into codeSent.
	 */
	static void saveVerifyResult(Verification2 verification) {
		verification.getSharedPreferences(VERIFY_INFO, 0).edit()
				.putBoolean(VERIFY_RESULT, true).commit();
	}

	static void showAlert(Verification2 verification, String message) {
		Crouton.makeText(verification, message, Style.ALERT).show();
	}

	/**
	 * State 1 shows the get-code label, enables the button and stops. Otherwise it shows the
	 * seconds left and the hint with the number, disables the button and schedules the next tick.
	 */
	final void refreshSendButton() {
		if (sendState == 1) {
			// not send
			sendButton.setText(R.string.v2_get_code);
			sendButton.setEnabled(true);
			return;
		}
		// sent
		String btnText = getString(R.string.v2_reget_code,
				60 - (System.currentTimeMillis() - lastSendTime) / 1000);
		// Seconds left are 60 minus whole elapsed seconds (long division): a send 12.7 s ago shows
		// 60 - 12 = 48.
		sendButton.setText(btnText);

		// The v2_send_text format is filled with the number and rendered as HTML; an empty number
		// hides the hint instead.
		if (!TextUtils.isEmpty(phoneNumber)) {
			String hint = String.format(getString(R.string.v2_send_text),
					phoneNumber);
			sendHintText.setText(Html.fromHtml(hint));
			sendHintText.setVisibility(View.VISIBLE);
		} else {
			sendHintText.setText("");
			sendHintText.setVisibility(View.GONE);
		}
		sendButton.setEnabled(false);
		// Schedules the next refresh one second later through timerHandler.
		timerHandler.sendEmptyMessageDelayed(1, 1000);
	}

	/**
	 * 刷新发送状态
	 */
	final void updateSendState() {
		// The cooldown ends at 60000 ms. A lastSendTime of 0 always gives state 1; a send 30 s ago
		// gives state 2.
		final boolean timeout = (System.currentTimeMillis() - lastSendTime) >= 60000;
		if (timeout) {
			sendState = 1;
		} else {
			sendState = 2;
		}
	}

	/**
	 * 返回保存的电话号码
	 */
	public final String getSavedPhone() {
		SharedPreferences pref = getSharedPreferences(VERIFY_INFO, 0);
		// Returns an empty string when no phone has been saved.
		String phone = pref.getString(VERIFY_PHONE, "");
		return phone;
	}

	/**
	 * 重置为初始状态
	 */
	public final void resetSendState() {
		// Resetting lastSendTime to 0 makes the next updateSendState see an expired cooldown.
		sendState = 1;
		lastSendTime = 0;
		phoneInput.setHint(R.string.v2_phone_hint);
		refreshSendButton();
		sendHintText.setText("");
		sendHintText.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		if (view == sendButton) {
			String phone = phoneInput.getText().toString().trim();
			// Requires exactly 11 digits after trimming; anything else only sets an error on the
			// field.
			if (!phone.matches("[0-9]{11}")) {
				// 手机号码
				phoneInput.setError("手机号码输入错误");
			} else {
				// The state is recomputed from the clock first, so a click within 60 s of the last
				// send does nothing.
				updateSendState();
				if (sendState == 1) {
					sendState = 2;
					phoneNumber = phone;
					// The timestamp and state are set before refreshSendButton, so the countdown
					// label starts at 60.
					lastSendTime = System.currentTimeMillis();
					refreshSendButton();
					// Rebuilds the menu so that onPrepareOptionsMenu re-evaluates codeSent.
					invalidateOptionsMenu();
					new SendCodeTask(this, (byte) 0).execute(phoneNumber);
					// The field is cleared here because the menu item later reads the same field
					// as the code.
					phoneInput.getEditableText().clear();
				}
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_two);
		setTitle(R.string.title_activity_verification2);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		sendButton = (Button) findViewById(R.id.v2_send_btn);
		sendHintText = (TextView) findViewById(R.id.v2_send_text);
		phoneInput = (EditText) findViewById(R.id.v2_input);

		sendButton.setOnClickListener(this);

		SharedPreferences pref = getSharedPreferences(VERIFY_INFO, 0);
		// Preferences are copied into a VerificationInfo holder and then into the fields. Missing
		// keys give an empty phone, time 0 and false.
		VerificationInfo info = new VerificationInfo(this, (byte) 0);
		info.text = pref.getString(VERIFY_PHONE, "");
		info.timeMillis = pref.getLong(VERIFY_TIMESTAMP, 0);
		info.flag = pref.getBoolean(VERIFY_RESULT, false);

		lastSendTime = info.timeMillis;
		phoneNumber = info.text;
		codeSent = info.flag;
		// Restores the cooldown from the stored timestamp, so reopening within 60 s shows the
		// countdown.
		updateSendState();
		phoneInput.setHint(R.string.v2_phone_hint);
		refreshSendButton();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_v_two_send_code, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_send_code:
			final String text = phoneInput.getText().toString();
			// Empty input, non-digits or a value outside int range all set the same error and skip
			// verification. Leading zeros are lost: "0123" becomes 123.
			if (TextUtils.isEmpty(text)) {
				phoneInput.setError("验证码不合法");
				break;
			}
			int code;
			try {
				code = Integer.parseInt(text);
			} catch (NumberFormatException e) {
				phoneInput.setError("验证码不合法");
				break;
			}
			new VerifyCodeTask(this).execute(Integer.valueOf(code));
			break;

		default:
			break;
		}
		// The super result is returned for every item, including after the send-code item is
		// handled.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.menu_send_code);
		// The submit item stays hidden until codeSent is true.
		if (codeSent) {
			item.setVisible(true);
		} else {
			item.setVisible(false);
		}
		return true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only an active cooldown is persisted; in state 1 the stored timestamp is reset to 0.
		final long timeMillis = sendState == 2 ? lastSendTime : 0;
		SharedPreferences pref = getSharedPreferences(VERIFY_INFO, 0);
		pref.edit().putLong(VERIFY_TIMESTAMP, timeMillis).commit();
	}

	@Override
	protected void onDestroy() {
		// Removes pending ticks so the handler stops updating the views after destruction.
		timerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
