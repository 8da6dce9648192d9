/*
 * Runnable whose run does nothing; the activity passed to the constructor is not kept.
 */
package com.alravan.jy.ui;

/**
 * 无任何操作的
 * ViewImageActivity Runnable.
 *
 */
final class NoOpRunnable
implements Runnable {
    @Override
    public final void run() {
    }

    NoOpRunnable(final ViewImageActivity target) {
    }

}
