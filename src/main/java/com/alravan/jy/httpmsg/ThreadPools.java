/*
 * Runs background work on three single-thread executors, one each for http tasks, commands and
 * message-file tasks, so tasks of one kind run one at a time in submission order. Each task is
 * wrapped in a runner that logs its Throwable. The singleton also hands out increasing sequence
 * numbers under a lock.
 */
package com.alravan.jy.httpmsg;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPools {

	private static ThreadPools pools;
	private static final ThreadFactory httpThreadFactory = new HttpThreadFactory();

	private static final ThreadFactory commandThreadFactory = new CommandThreadFactory();

	private static final ThreadFactory msgFileThreadFactory = new MsgFileThreadFactory();

	/**
	 * Each queue holds at most 128 waiting tasks: with the worker busy and 128 waiting, the 130th
	 * task makes execute throw RejectedExecutionException under the default policy.
	 */
	private static final BlockingQueue<Runnable> httpQueue = new LinkedBlockingQueue<Runnable>(
			128);

	private static final BlockingQueue<Runnable> commandQueue = new LinkedBlockingQueue<Runnable>(
			128);

	private static final BlockingQueue<Runnable> msgFileQueue = new LinkedBlockingQueue<Runnable>(
			128);

	/**
	 * Core and maximum size are both 1, so the one-second keep-alive never retires the worker and
	 * the pool never grows past one thread.
	 */
	private static final ThreadPoolExecutor httpExecutor = new ThreadPoolExecutor(
			1, 1, 1L, TimeUnit.SECONDS, httpQueue, httpThreadFactory);

	private static final ThreadPoolExecutor commandExecutor = new ThreadPoolExecutor(
			1, 1, 1L, TimeUnit.SECONDS, commandQueue, commandThreadFactory);

	private static final ThreadPoolExecutor msgFileExecutor = new ThreadPoolExecutor(
			1, 1, 1L, TimeUnit.SECONDS, msgFileQueue, msgFileThreadFactory);

	private int sequence;

	private final Object lock = new Object();

	private ThreadPools() {
	}

	public static ThreadPools getInstance() {
		ThreadPools threadPool;
		if (pools == null) {
			threadPool = new ThreadPools();
			pools = threadPool;
		}
		return pools;

	}

	/**
	 * The pools send over http-request (HttpURLConnection), which keeps no client to shut down.
	 */
	public static void shutdownHttpClients() {
	}

	public final void executeHttp(Runnable task) {
		HttpTaskRunner runner = new HttpTaskRunner(this, task);
		// Returns at once; the runner runs later on the single http worker.
		httpExecutor.execute(runner);
	}

	public final void executeCommand(Runnable task) {
		HttpCommandRunner runner = new HttpCommandRunner(this, task);
		commandExecutor.execute(runner);
	}

	/**
	 * Returns the old value, so calls give 0, 1, 2 and so on; the lock keeps read and increment as
	 * one step so two threads never get the same number, and past Integer.MAX_VALUE it wraps to
	 * negative.
	 */
	public final int nextSequence() {
		synchronized (lock) {
			int i = sequence;
			int value = i + 1;
			sequence = value;
			return i;
		}
	}

	public final void executeMsgFile(Runnable task) {
		MsgFileTaskRunner runner = new MsgFileTaskRunner(this, task);
		msgFileExecutor.execute(runner);
	}

	/**
	 * Names the one worker thread of a pool, so logs and thread dumps tell the pools apart.
	 */
	private static class NamedThreadFactory implements ThreadFactory {
		private final String name;

		NamedThreadFactory(String name) {
			this.name = name;
		}

		public Thread newThread(Runnable r) {
			return new Thread(r, name);
		}
	}

	private static final class HttpThreadFactory extends NamedThreadFactory {
		HttpThreadFactory() {
			super("CoupleIM_Msg_Http");
		}
	}

	private static final class CommandThreadFactory extends NamedThreadFactory {
		CommandThreadFactory() {
			super("CoupleIM_Msg_Command");
		}
	}

	private static final class MsgFileThreadFactory extends NamedThreadFactory {
		MsgFileThreadFactory() {
			super("MsgFile_Http");
		}
	}
}
