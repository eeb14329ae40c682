/*
 * Wraps android.util.Log so that each message is prefixed with the calling class, method and line
 * number, taken from the current thread's stack. Output only happens while debugEnabled is true.
 * It starts false, and nothing in this class sets it.
 */
package com.miroria.customer.util;

import android.util.Log;

public class LogUtils {
	private static String TAG = "logo";
	private static boolean debugEnabled = false;

	public static void logDebug(String tag, String message) {

		StackTraceElement stackTraceElement;
		// The stack is captured before the debugEnabled check, so this lookup still runs when
		// nothing gets logged.
		stackTraceElement = getCallerElement();
		if (debugEnabled) {
			Log.d(tag, "[" + stackTraceElement.getClassName() + "   "
					+ stackTraceElement.getMethodName() + "   "
					+ stackTraceElement.getLineNumber() + "  ]" + message);
		}
	}

	public static void logInfo(String tag, String message) {

		StackTraceElement stackTraceElement;
		stackTraceElement = getCallerElement();
		if (debugEnabled) {
			Log.i(tag, "[" + stackTraceElement.getClassName() + "   "
					+ stackTraceElement.getMethodName() + "   "
					+ stackTraceElement.getLineNumber() + "  ]" + message);
		}
	}

	public static void logError(String tag, String message) {

		StackTraceElement stackTraceElement;
		stackTraceElement = getCallerElement();
		if (debugEnabled) {
			Log.e(tag, "[" + stackTraceElement.getClassName() + "   "
					+ stackTraceElement.getMethodName() + "   "
					+ stackTraceElement.getLineNumber() + "  ]" + message);
		}
	}

	/**
	 * Uses the fixed TAG instead of a caller-supplied tag. It appends the exception's toString
	 * form, not its stack trace.
	 */
	public static void logException(Exception e) {
		if (debugEnabled) {
			StackTraceElement element = getCallerElement();
			Log.e(TAG, "[" + element.getClassName() + "   "
					+ element.getMethodName() + "   " + element.getLineNumber()
					+ "  ]" + e);
		}
	}

	public static StackTraceElement getCallerElement() {
		// The fixed index 4 counts frames from the top of the current thread's stack. Which frame
		// it picks depends on call depth and on the runtime's own frames. Calling this directly
		// rather than through a log method shifts the result by one frame.
		return Thread.currentThread().getStackTrace()[4];

	}
}
