/*
 * Handler that ignores every message and keeps no reference to the activity it is given.
 */
package com.alravan.jy.ui;

import android.os.Handler;
import android.os.Message;

final class ViewImageHandler extends Handler {
	ViewImageHandler(ViewImageActivity activity) {}

	@Override
	public final void handleMessage(Message message) {}
}
