/*
 * Bottom-sheet dialog with three share options and a cancel entry, reporting the picked one as an
 * index through ChoiceListener. It is built on the first show() and reused, and every click closes
 * it before the listener runs.
 */
package com.alravan.jy.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.alravan.jy.R;

public final class ShareDialog implements View.OnClickListener {

	private View weiboView;
	private View wxView;
	private View pyView;
	private View cancelView;
	private Context context;
	private View contentView;
	private ChoiceListener listener;
	private Dialog dialog;

	public ShareDialog(Context context) {
		this.context = context;
	}

	public final void show() {
		// Built once on the first show; later calls only redisplay the same dialog.
		if (dialog == null) {
			synchronized (this) {
				contentView = LayoutInflater.from(context).inflate(
						R.layout.shared, null);
				wxView = contentView.findViewById(R.id.shared_wx);
				cancelView = contentView.findViewById(R.id.shared_cancel);
				pyView = contentView.findViewById(R.id.shared_py);
				weiboView = contentView.findViewById(R.id.shared_weibo);
				wxView.setOnClickListener(this);
				weiboView.setOnClickListener(this);
				pyView.setOnClickListener(this);
				cancelView.setOnClickListener(this);
				dialog = new Dialog(context,
						R.style.TransparentDialog_Normal);
				dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
				dialog.setContentView(contentView);
				dialog.getWindow().setGravity(Gravity.BOTTOM);
				final WindowManager.LayoutParams attributes = dialog.getWindow()
						.getAttributes();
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
		int type = -1;
		// Mapping: shared_weibo 0, shared_wx 1, shared_py 2, shared_cancel 3. Any other id yields
		// -1, which still closes the dialog but skips the callback.
		switch (v.getId()) {
		case R.id.shared_weibo:
			type = 0;
			break;
		case R.id.shared_wx:
			type = 1;
			break;
		case R.id.shared_py:
			type = 2;
			break;
		case R.id.shared_cancel:
			type = 3;
			break;
		default:
			type = -1;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cancel is reported as 3, so listeners receive it like any other choice.
		if (listener != null && type != -1) {
			listener.onChoice(type);
		}
	}

}
