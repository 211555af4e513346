// Stand-in for the Landi comm library's BluetoothLog (com.landicorp.liu.comm.api): writes to the
// Android log.
package com.landicorp.liu.comm.api;

import android.util.Log;

public class BluetoothLog {

	public static void w(String tag, String message) {
		Log.w(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
