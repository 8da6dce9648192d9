/*
 * Lazily created singleton that keeps a ThreadState per thread and lets callers mark a set of
 * threads as cancelled. Instance methods synchronize on the one instance. Cancelling calls
 * notifyAll, so threads waiting on that monitor wake and can see CANCEL.
 */
package com.alravan.jy.cropimage;

import java.util.WeakHashMap;

public final class BitmapManager {
    private static BitmapManager instance = null;

    /**
     * Weak keys drop an entry once its thread is no longer reachable.
     */
    private final WeakHashMap<Thread, ThreadState> threadStates = new WeakHashMap<Thread, ThreadState>();

    private BitmapManager() {}

    /**
     * Creates and stores a fresh state on the first lookup for a thread.
     */
    private synchronized ThreadState getThreadState(Thread thread) {
        ThreadState state = threadStates.get(thread);
        if (state == null) {
            state = new ThreadState();
            threadStates.put(thread, state);
        }
        return state;
    }

    private synchronized void cancelThread(Thread thread) {
        ThreadState state = getThreadState(thread);
        state.state = BitmapManagerState.CANCEL;
        notifyAll();
    }

    public final synchronized void cancelAll(ThreadSet threads) {
        for (Thread thread : threads) {
            cancelThread(thread);
        }
    }

    public static synchronized BitmapManager getInstance() {
        if (instance == null) {
            instance = new BitmapManager();
        }
        return instance;
    }
}
