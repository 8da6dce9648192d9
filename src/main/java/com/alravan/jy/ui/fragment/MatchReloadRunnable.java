/*
 * Wraps a call to the match fragment's updateEmptyView so that it can be run as a Runnable.
 */
package com.alravan.jy.ui.fragment;

final class MatchReloadRunnable implements Runnable {

    private MatchFragment matchFragment;

    MatchReloadRunnable(MatchFragment matchFragment) {
        this.matchFragment = matchFragment;
    }

    @Override
    public final void run() {
        this.matchFragment.updateEmptyView();
    }
}
