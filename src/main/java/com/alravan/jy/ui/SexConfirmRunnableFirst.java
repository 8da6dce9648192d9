/*
 * Runnable that dismisses the held SexConfirmActivity's progress dialog when it runs.
 */
package com.alravan.jy.ui;

final class SexConfirmRunnableFirst
implements Runnable {

    private SexConfirmActivity activity;

    SexConfirmRunnableFirst(final SexConfirmActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.dismissProgressDialog();
    } 
}
