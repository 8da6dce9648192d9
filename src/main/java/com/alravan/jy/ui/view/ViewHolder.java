/*
 * Groups references to one row's avatar image and its type, nickname, time and content text views.
 */
package com.alravan.jy.ui.view;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {

	public ImageView avatar;
	public TextView msgType;
	public TextView nickname;
	public TextView time;
	public TextView content;
}
