/*
 * Lets the user edit a share's text before it is sent. It takes the SharedInfo from its arguments
 * in onCreate and fills the text box and thumbnail in onCreateView. When the share menu item is
 * chosen, it copies the edited text back into that SharedInfo and passes it to the listener. The
 * arguments must hold the info under SharedActivity.extraKey, or onCreateView fails on a null
 * object.
 */
package com.alravan.jy.shared;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alravan.jy.R;
import com.alravan.jy.httpmsg.data.SharedInfo;

public class SharedEditFragment extends SherlockFragment {

	private EditText editText;
	private ImageView imageView;
	private SharedInfo sharedInfo;
	private ShareCallback listener;

	/**
	 * 点击分享时的回调，一般是返回到父Activity处理
	 */
	public final void setListener(ShareCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedInfo = getArguments().getParcelable(SharedActivity.extraKey);

		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first drops menu items added by the host, so only this fragment's share menu
		// shows.
		menu.clear();
		inflater.inflate(R.menu.menu_share_edit, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_share_edit, null);

		editText = (EditText) rootView.findViewById(R.id.shared_edit_edit);
		imageView = (ImageView) rootView.findViewById(R.id.shared_edit_img);

		editText.setText(sharedInfo.body);

		imageView.setImageBitmap(sharedInfo.thumb);

		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_shared && listener != null) {
			// Only the body is replaced; the other fields reach the listener as they came in. With
			// no listener set, the click does nothing here.
			sharedInfo.body = editText.getText().toString();
			listener.onShare(sharedInfo);
		}

		return super.onOptionsItemSelected(item);
	}
}
