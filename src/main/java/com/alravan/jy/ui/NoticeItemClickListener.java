/*
 * Opens an OgleCardDialog over PublicNoticeActivity for a tapped list row. The dialog is built
 * from the adapter's model at the clicked position.
 */
package com.alravan.jy.ui;

import android.view.View;
import android.widget.AdapterView;

import com.alravan.jy.ui.view.OgleCardDialog;

final class NoticeItemClickListener implements AdapterView.OnItemClickListener {

    private PublicNoticeActivity activity;
    /**
     * Final and set once, so each click reads models from the same adapter.
     */
    private final GiftAdapter adapter;

    NoticeItemClickListener(PublicNoticeActivity publicNoticeActivity, GiftAdapter publicNoticeAdapter) {
        this.activity = publicNoticeActivity;
        this.adapter = publicNoticeAdapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position from the AdapterView is passed straight to getModel.
        final OgleCardDialog dialog = new OgleCardDialog(activity, adapter.getModel(position));
        dialog.show();
    }
}
