package com.alravan.jy.cropimage;

/**
 * The two per-thread states; cancelThread sets CANCEL.
 */
enum BitmapManagerState {CANCEL, ALLOW}
