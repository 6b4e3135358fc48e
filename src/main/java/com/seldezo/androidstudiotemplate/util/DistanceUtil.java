/*
 * Formats a numeric distance as a km or m label; null gives an empty string.
 */
package com.seldezo.androidstudiotemplate.util;

import com.apparelweb.libv2.util.Log;

import java.math.BigDecimal;

public class DistanceUtil {
	private static final String TAG = "DistanceUtil";

	public static String format(Double distance) {
		if (null == distance) {
			return "";
		}
		// Values above 1000 show one decimal in km (1234 gives 1.2km). Values up to exactly 1000
		// round to the nearest 10 m (254 gives 250m, 1000 gives 1000m).
		if (1000.0 < distance) {
			String text = new BigDecimal(distance / 1000.0).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "km";
			Log.d(TAG, "format distance: " + distance + ", trancelated: " + text);
			return text;
		}
		String text = Double.valueOf(new BigDecimal(distance / 1000.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() * 1000.0).intValue() + "m";
		Log.d(TAG, "format distance: " + distance + ", trancelated: " + text);
		return text;
	}
}
