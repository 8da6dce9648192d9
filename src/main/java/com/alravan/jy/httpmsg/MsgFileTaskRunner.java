/*
 * Runs a message-file task and logs any Throwable under the MsgFile_Http tag, keeping the worker
 * thread alive.
 */
package com.alravan.jy.httpmsg;

import android.util.Log;

final class MsgFileTaskRunner implements Runnable
{

    private final Runnable task;

	MsgFileTaskRunner(ThreadPools threadPools, Runnable task)
    {
        this.task = task;
    }

    public final void run()
    {
        try {
			task.run();
		} catch (Throwable e) {
			Log.e("MsgFile_Http", "command", e);
		}
    }
}
