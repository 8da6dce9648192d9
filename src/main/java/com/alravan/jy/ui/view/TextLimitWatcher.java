/*
 * Watches the chat input box. It caps the text at 208 characters and sets the keyboard's say
 * control from the over-limit state. It also copies plain inserted text into textBuffer and
 * enables send only while text is present.
 */
package com.alravan.jy.ui.view;

import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextWatcher;

import com.alravan.util.AppUtils;

final class TextLimitWatcher implements TextWatcher {
	private ChatKeyboard keyboard;

	TextLimitWatcher(ChatKeyboard keyboard) {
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
		CharSequence str = s.subSequence(start, start + count);
		int remain = 208 - s.length();

		if (remain < 0) {
			keyboard.setSayEnabled(true);
			Editable ed = keyboard.inputEdit.getText();
			int end = Selection.getSelectionEnd(ed);
			String strModify = s.toString();
			// Drops the excess from the end, e.g. 210 characters gives remain -2 and keeps the
			// first 208. It then restores the cursor, clamped to the new length.
			strModify = strModify.substring(0, strModify.length() - Math.abs(remain));
			SpannableString span = ChatKeyboard.toSpannable(strModify);
			keyboard.inputEdit.setText(span);

			ed = keyboard.inputEdit.getText();
			end = end > ed.length() ? ed.length() : end;
			Selection.setSelection(ed, end);
		} else {
			keyboard.setSayEnabled(false);
		}
		
		try{
			// Only inserted text carrying no spans is appended to textBuffer; if the reflective
			// field read fails, the text is silently skipped.
			int mSpanCount = (Integer)AppUtils.readField(str, "mSpanCount");
			if (mSpanCount == 0)
				keyboard.textBuffer.append(str);
		} catch (Exception e){}
		
		if (s == null || s.toString().length() == 0) {
			keyboard.sendButton.setEnabled(false);
		} else {
			keyboard.sendButton.setEnabled(true);
		}
	}

}
