/*
 * Caps the comment text of a StatuCommentKeyboard at 208 characters and keeps its send button
 * enabled only while the text is non-empty. All the work happens in onTextChanged.
 */
package com.alravan.jy.ui;

import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextWatcher;

import com.alravan.util.AppUtils;

final class CommentLengthWatcher implements TextWatcher {

    private StatuCommentKeyboard keyboard;

    CommentLengthWatcher(StatuCommentKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        CharSequence letter = s.subSequence(start, s.length());
        int allowLength = 208;
        int calLength = allowLength - s.length();

        // Over the cap, the excess is cut from the end of the text, not from where it was typed.
        // With 210 characters, calLength is -2 and the last two are dropped. The text is rebuilt
        // through ChatKeyboard.toSpannable, and the cursor is restored, clamped to the new length.
        // The setText call re-enters onTextChanged, which then finds the text within the cap.
        if (calLength < 0) {
                Editable editable       = keyboard.editText.getText();
                int selEndIndex         = Selection.getSelectionEnd(editable);
                String str              = editable.toString();
                String newStr           = str.substring(0, str.length() - Math.abs(calLength));
                SpannableString builder = com.alravan.jy.ui.view.ChatKeyboard.toSpannable(newStr);

                keyboard.editText.setText(builder);
                // The Editable is read again because setText replaced it.
                editable               = keyboard.editText.getText();
                Selection.setSelection(editable, selEndIndex > editable.length() ? editable.length() : selEndIndex);
        }

        try {
            int spanIndex = (Integer) AppUtils.readField(letter, "mSpanCount");
        } catch (Exception exception) {
            // Ignore The Field
        }

        // An empty text disables send; any other length, including text that was just trimmed,
        // enables it.
        if ((s != null) && (s.toString().length() == 0)) {
            keyboard.sendButton.setEnabled(false);
        } else {
            keyboard.sendButton.setEnabled(true);
        }
    }
}
