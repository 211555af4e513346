package com.valnetia.roamreaderunifiedapi.utils;

import android.util.Log;

/**
 * Logging of the reader library, written to the Android log under the caller's tag.
 */
public final class LogUtils {

	public static final String TAG = "RoamReaderUnifiedAPI";

	/**
	 * True when debug output of the library is switched on ("setprop log.tag.RoamReaderUnifiedAPI
	 * DEBUG"); callers check it before building costly log text.
	 */
	public static boolean isEnabled() {
		return Log.isLoggable(TAG, Log.DEBUG);
	}

	public static void write(String tag, String message) {
		Log.d(tag, message);
	}

	public static void write(String tag, Throwable throwable) {
		Log.d(tag, String.valueOf(throwable), throwable);
	}

	public static void writeInfo(String tag, String message) {
		Log.i(tag, message);
	}

	public static void writeError(String tag, String message) {
		Log.e(tag, message);
	}
}
