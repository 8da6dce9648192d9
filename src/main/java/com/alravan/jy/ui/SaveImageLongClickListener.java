/*
 * Long-click listener for a ViewImageActivity that opens a save confirmation dialog. Its confirm
 * button starts a save task through ConfirmSaveClickListener, and its cancel button only dismisses
 * the dialog.
 */
package com.alravan.jy.ui;

import android.view.View;

import com.alravan.jy.R;

/**
 * ViewImageActivity提供的保存图片的action.
 *
 */
final class SaveImageLongClickListener
implements View.OnLongClickListener {
    ViewImageActivity activity;

    SaveImageLongClickListener(final ViewImageActivity target) {
        this.activity = target;
    }

    @Override
    public final boolean onLongClick(final View v) {
        ViewImageActivity.showConfirmDialog(activity,
            activity.getString(R.string.picture_save_dialog_title),
            activity.getString(R.string.picture_save_dialog_message),
            new ConfirmSaveClickListener(this),
            new CancelClickListener(this), null);
        // Returning true marks the long press as consumed, so Android does not also deliver a
        // normal click.
        return true;
    }
}
