package com.alravan.jy.ui.view.bubble;

import android.view.View;

import com.alravan.jy.ui.view.OgleCardDialog;

final class GiftClickListener implements View.OnClickListener {
    private GiftBubble bubble;

    GiftClickListener(GiftBubble bubble) {
        this.bubble = bubble;
    }

    @Override
    public final void onClick(View v) {
        // The bubble is inflated with the application context; the dialog needs the activity's,
        // which the list holding the bubble has.
        new OgleCardDialog(((View) bubble.getParent()).getContext(), false, bubble.model).show();
    }
}
