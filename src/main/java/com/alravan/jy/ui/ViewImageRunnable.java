package com.alravan.jy.ui;

/**
 * ViewImageActivity Runnable.
 *
 */
final class ViewImageRunnable
implements Runnable {

    private ViewImageActivity activity;

    /**
     * Keeps the activity so run() can hide its panel.
     */
    ViewImageRunnable(final ViewImageActivity target) {
        super();
        this.activity = target;
    }

    @Override
    public final void run() {
        activity.hidePanel();
    }

}
