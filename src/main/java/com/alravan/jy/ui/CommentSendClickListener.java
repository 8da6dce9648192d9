/*
 * Sends the comment typed into a StatuCommentKeyboard through its listener. It passes the TextView
 * stored as the send button's tag along with the text.
 */
package com.alravan.jy.ui;

import android.view.View;
import android.widget.TextView;

final class CommentSendClickListener implements android.view.View.OnClickListener {

    private StatuCommentKeyboard keyboard;

    CommentSendClickListener(StatuCommentKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public final void onClick(final View v) {
        boolean result = false;
        if (keyboard.listener != null) {
            result = keyboard.listener.onSend((TextView) keyboard.sendButton.getTag(),
                    keyboard.editText.getText().toString());
        }

        // The input is cleared only when the listener reports success; with no listener it is
        // kept.
        if (result) {
            keyboard.editText.setText("");
        }
    }
}
