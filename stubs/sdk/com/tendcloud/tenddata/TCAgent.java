package com.tendcloud.tenddata;

import android.content.Context;

/**
 * Stand-in for the TalkingData analytics SDK: nothing is counted or sent.
 */
public final class TCAgent {

	private TCAgent() {
	}

	public static void init(Context context) {
	}

	public static void onEvent(Context context, String event) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
