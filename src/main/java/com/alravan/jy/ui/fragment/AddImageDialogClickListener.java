/*
 * Routes a tap in the add-image dialog to the fragment: item 0 picks from the gallery, item 1
 * takes a photo, and any other index does nothing.
 */
package com.alravan.jy.ui.fragment;

import android.content.DialogInterface;

final class AddImageDialogClickListener implements
		DialogInterface.OnClickListener {

	private AddImageDialogFragment fragment;

	AddImageDialogClickListener(AddImageDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			fragment.pickFromGallery();
			break;
		case 1:
			fragment.takePhoto();
			break;
		}
	}
}
