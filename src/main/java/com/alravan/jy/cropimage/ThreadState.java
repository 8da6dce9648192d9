package com.alravan.jy.cropimage;

/**
 * Whether one thread may still decode bitmaps.
 */
final class ThreadState {
	BitmapManagerState state = BitmapManagerState.ALLOW;
}
