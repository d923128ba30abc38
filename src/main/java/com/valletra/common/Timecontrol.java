/*
 * Formats a millisecond duration as minutes and zero-padded seconds.
 */
package com.valletra.common;

/**
 * Turns a time in milliseconds into text.
 */
public class Timecontrol {

	/**
	 * "m:ss", for example 61000 gives "1:01".
	 */
	public static String timetoString(Long time) {
		long second = time / 1000;
		long minute = second / 60;
		String secstring = "" + second % 60;
		// Minutes are not wrapped into hours: 3723000 gives "62:03".
		if (secstring.length() < 2) {
			secstring = "0" + secstring;
		}
		return minute + ":" + secstring;
	}
}
