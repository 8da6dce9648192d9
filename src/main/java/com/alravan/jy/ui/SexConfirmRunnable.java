/*
 * Wraps SexConfirmActivity.proceed so it can be posted or scheduled as a Runnable.
 */
package com.alravan.jy.ui;

final class SexConfirmRunnable implements Runnable {

    private SexConfirmActivity activity;

    SexConfirmRunnable(SexConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.proceed();
    }
}
