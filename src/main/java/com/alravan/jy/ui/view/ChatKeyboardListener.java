/*
 * Callbacks through which a chat keyboard reports sent text and voice clips, recording progress,
 * and keyboard or emoji panel visibility.
 */
package com.alravan.jy.ui.view;

public interface ChatKeyboardListener {

	void onSendText(String text);

	void onSendVoice(String path, int seconds);

	void onRecordStateChanged(boolean state);

	void onVolumeChanged(int volume);

	void onRecordTimeChanged(int seconds);

	void onKeyboardShown();

	void onKeyboardHidden();

	void onEmojiOpened();

	void onEmojiClosed();
}
