package com.alravan.jy.ui;

/**
 * ViewImageActivity Runnable.
 *
 */
final class ViewImageRunnable
implements Runnable {

    private ViewImageActivity activity;

    /**
     * Keeps the activity; the screen has no panel to hide, so run() does nothing.
     */
    ViewImageRunnable(final ViewImageActivity target) {
        super();
        this.activity = target;
    }

    @Override
    public final void run() {
    }

}
