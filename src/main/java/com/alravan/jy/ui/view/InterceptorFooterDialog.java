/*
 * Wraps a centered, full-width dialog that shows the footer layout. build() inflates the view and
 * creates the dialog, so it must run before show() or dismiss(). Clicks on the footer button go to
 * the FooterClickListener, and other clicks dismiss the dialog.
 */
package com.alravan.jy.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.alravan.jy.R;

public final class InterceptorFooterDialog implements View.OnClickListener {

	private Context context;
	private Dialog dialog;
	private View footerView;
	private Button footerButton;
	private FooterClickListener listener;

	public InterceptorFooterDialog(Context context) {
		this.context = context;
	}

	public final void build() {
		footerView = LayoutInflater.from(context).inflate(
				R.layout.view_intercepter_footer, null);
		footerButton = (Button) footerView.findViewById(R.id.footer_btn);
		footerButton.setOnClickListener(this);
		// The root view also listens, so a tap outside the button reaches the default branch of
		// onClick.
		footerView.setOnClickListener(this);
		dialog = new Dialog(context, R.style.TransparentDialog_Normal);
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		dialog.setContentView(footerView);
		dialog.getWindow().setGravity(Gravity.CENTER);
		final WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(attributes);
	}

	public final void setListener(FooterClickListener listener) {
		this.listener = listener;
	}

	public final void show() {
		dialog.show();
	}

	public final void dismiss() {
		// Dismissing only while showing makes repeated calls have no effect.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		// A button click does not close the dialog; the listener must call dismiss() if that is
		// needed.
		case R.id.footer_btn:
			if (listener != null) {
				listener.onFooterClick();
			}
			break;
		default:
			dismiss();
		}		
	}
}
