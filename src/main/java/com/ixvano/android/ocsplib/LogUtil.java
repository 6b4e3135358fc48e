/*
 * Sends debug messages under the single tag OcspLib through android.util.Log.
 */
package com.ixvano.android.ocsplib;

import android.util.Log;

/**
 * ライブラリ内のログ出力
 */
final class LogUtil {

	private static final String TAG = "OcspLib";

	static void d(String message) {
		Log.d(TAG, message);
	}
}
