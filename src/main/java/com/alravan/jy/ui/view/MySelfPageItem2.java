/*
 * Phone-verification panel that shows either a verify button with the before-verification text or
 * a verified view with the after-verification text. updateStatus picks which pair is visible, and
 * a click on the verify button asks the navigator to open Verification2. Views are bound in
 * onFinishInflate, which must run before updateStatus.
 */
package com.alravan.jy.ui.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alravan.jy.R;
import com.alravan.jy.ui.Verification2;
import com.alravan.jy.ui.fragment.ClassPickListener;

public class MySelfPageItem2 extends LinearLayout implements View.OnClickListener {

	private TextView statusText;
	private Button verifyButton;
	private int markState;
	private View verifiedView;
	private ClassPickListener navigator;

	public MySelfPageItem2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public final void setNavigator(ClassPickListener navigator) {
		this.navigator = navigator;
	}

	public final void updateStatus(boolean chargeUser, int type) {
		markState = 0;
		boolean enable = false;
		// States 0 and 3 count as not verified and show the button; any other state shows the
		// verified view.
		if (markState == 0 || markState == 3) {
			enable = false;
		} else {
			enable = true;
		}
		if (enable) {
			statusText.setText(R.string.v1_page_2_phone_verify_after);
			verifyButton.setVisibility(View.GONE);
			verifiedView.setVisibility(View.VISIBLE);
		} else {
			verifyButton.setEnabled(true);
			statusText.setText(R.string.v1_page_2_phone_verify_before);
			verifyButton.setVisibility(View.VISIBLE);
			verifiedView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the verify button registers this listener, and the check also ignores any other
		// view.
		if (v == verifyButton) {
			if (navigator != null) {
				navigator.onClassPicked(Verification2.class);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		statusText = (TextView) findViewById(R.id.v1_page_2_display);
		verifyButton = (Button) findViewById(R.id.v1_page_2_mark_v2);
		verifiedView = findViewById(R.id.v1_page_2_verify_done);
		String text = getContext().getString(R.string.v1_page_mark_v2);
		// The button text is a string resource parsed as HTML.
		verifyButton.setText(Html.fromHtml(text));
		verifyButton.setOnClickListener(this);
	}
}
