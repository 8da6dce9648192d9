/*
 * On click, opens an OgleCardDialog for the gift bubble's model, using the bubble's own context.
 */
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
        new OgleCardDialog(bubble.getContext(), false, bubble.model).show();
    }
}
