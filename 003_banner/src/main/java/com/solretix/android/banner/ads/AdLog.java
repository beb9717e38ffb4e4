/*
 * Thin static wrappers over android.util.Log that take a caller-given tag. Each message goes
 * through String.valueOf, so a null message logs as "null". log and info both write at info level,
 * and warn and warning both write at warn level.
 */
package com.solretix.android.banner.ads;

import android.util.Log;

/**
 * The SDK's log wrapper, shared by every part.
 */
public class AdLog {
	public static boolean isLoggable(String tag, int level) {
		return Log.isLoggable(tag, level);
	}

	public static void log(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void trace(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void warning(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
