/*
 * Bottom-sheet dialog that offers three actions and a cancel entry, reporting the choice as an
 * index through ChoiceListener. The dialog is inflated and configured on the first show() and
 * reused afterwards. Each click dismisses the dialog before the listener is called.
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

public final class PullBlackDialog implements View.OnClickListener {

	private Button pullBlackButton;
	private Button harassButton;
	private Button improperButton;
	private Button cancelButton;
	private Context context;
	private ChoiceListener listener;
	private int selectedIndex = -1;
	private View contentView;
	private Dialog dialog;

	public PullBlackDialog(Context context) {
		this.context = context;
	}

	public final void show() {
		// The content view, buttons and dialog are created only once; later calls just show the
		// existing dialog.
		if (dialog == null) {
			synchronized (this) {
				contentView = LayoutInflater.from(context).inflate(
						R.layout.pullblack, null);
				pullBlackButton = (Button) contentView
						.findViewById(R.id.pullblack_pullblack);
				harassButton = (Button) contentView
						.findViewById(R.id.pullblack_harass);
				improperButton = (Button) contentView
						.findViewById(R.id.pullblack_improper);
				cancelButton = (Button) contentView
						.findViewById(R.id.pullblack_cancel);
				pullBlackButton.setOnClickListener(this);
				harassButton.setOnClickListener(this);
				improperButton.setOnClickListener(this);
				cancelButton.setOnClickListener(this);
				dialog = new Dialog(context,
						R.style.TransparentDialog_Normal);
				dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
				dialog.setContentView(contentView);
				dialog.getWindow().setGravity(Gravity.BOTTOM);
				final WindowManager.LayoutParams attributes = dialog.getWindow()
						.getAttributes();
				// Full width and wrap-content height, pinned to the bottom of the screen.
				attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
				attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
				dialog.getWindow().setAttributes(attributes);
			}
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public final void setListener(ChoiceListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		// Indices: pullblack 0, harass 1, improper 2, cancel 3. selectedIndex is a field, so it
		// keeps the last index between clicks, and its start value of -1 suppresses the callback.
		switch (v.getId()) {
		case R.id.pullblack_pullblack:
			selectedIndex = 0;
			break;
		case R.id.pullblack_harass:
			selectedIndex = 1;
			break;
		case R.id.pullblack_improper:
			selectedIndex = 2;
			break;
		case R.id.pullblack_cancel:
			selectedIndex = 3;
			break;
		}
		// The dialog closes on every click, including cancel, whether or not a listener is set.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (listener != null && selectedIndex != -1) {
			listener.onChoice(selectedIndex);
		}
	}
}
