/*
 * Logging wrapper under the fixed tag BELVAZA. With DEBUG false, only logError and logDebug ever
 * write; the info, warning and tagged variants do nothing.
 */
package com.belvaza.sdk.tools;

import android.util.Log;

public class LogUtil {
	public static final boolean DEBUG = false;
	public static final String TAG = "BELVAZA";

	public static void logInfo(String msg) {
		if(DEBUG) {
			Log.i(TAG, msg);
		}
	}

	public static void logWarning(String msg) {
		if(DEBUG) {
			Log.w(TAG, msg);
		}
	}

	public static void logError(String msg) {
		Log.e(TAG, msg);
	}
	
	public static void logDebug(String msg) {
		Log.d(TAG, msg);
	}

	public static void logTaggedInfo(String tag, String msg) {
		if(DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void logTagged(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, msg);
		}
	}
}
