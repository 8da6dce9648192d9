/*
 * Calls updateUi on the StartActivity held by a QqRequestListener, whose onComplete posts this to
 * the UI thread.
 */
package com.alravan.jy.ui;

final class UiUpdateRunnable implements Runnable {

    private QqRequestListener listener;

    UiUpdateRunnable(QqRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.updateUi();
    }
}
