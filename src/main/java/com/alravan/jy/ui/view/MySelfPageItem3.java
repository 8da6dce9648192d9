/*
 * Verification panel whose button, bound and labeled with HTML text in onFinishInflate, asks the
 * navigator to open Verification3.
 */
package com.alravan.jy.ui.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alravan.jy.R;
import com.alravan.jy.ui.Verification3;
import com.alravan.jy.ui.fragment.ClassPickListener;

public class MySelfPageItem3 extends LinearLayout implements View.OnClickListener {

	private Button verifyButton;
	private View verifiedView;
	private ClassPickListener navigator;
	
	public MySelfPageItem3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public final void setNavigator(ClassPickListener navigator) {
		this.navigator = navigator;
	}

	@Override
	public void onClick(View v) {
		// No view check is made: this listener is registered only on verifyButton, so every click
		// here opens Verification3.
		if (navigator != null) {
			navigator.onClassPicked(Verification3.class);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		verifiedView = findViewById(R.id.v1_page_3_verify_done);
		verifyButton = (Button) findViewById(R.id.v1_page_3_mark_v3);
		String text = getContext().getString(R.string.v1_page_mark_v3);
		verifyButton.setText(Html.fromHtml(text));
		verifyButton.setOnClickListener(this);
	}
}
