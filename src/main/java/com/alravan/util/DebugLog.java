package com.alravan.util;

/**
 * Debug trace hooks. The messages they carried were stripped from the code, so each call only
 * marks a point in the flow and does nothing.
 */
public final class DebugLog {

	private DebugLog() {
	}

	public static void log() {
	}

	public static void i() {
	}

	public static void d() {
	}

	public static void debug() {
	}

	public static void warn() {
	}

	public static void error() {
	}

	public static void logError() {
	}

	public static void trace() {
	}

	public static void begin() {
	}

	public static void end() {
	}

	public static void flush() {
	}

	public static void getInstance() {
	}
}
