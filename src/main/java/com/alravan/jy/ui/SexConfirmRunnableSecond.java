/*
 * Runnable that dismisses the held SexConfirmActivity's progress dialog when it runs, the same as
 * SexConfirmRunnableFirst.
 */
package com.alravan.jy.ui;

final class SexConfirmRunnableSecond
implements Runnable {

    private SexConfirmActivity activity;

    SexConfirmRunnableSecond(final SexConfirmActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.dismissProgressDialog();
    }
}
