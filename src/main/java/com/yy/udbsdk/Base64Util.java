/*
 * Round-trips the session key bytes through text. Both directions use NO_WRAP, so the stored
 * string has no line breaks, and decode throws IllegalArgumentException on malformed input.
 */
package com.yy.udbsdk;

import android.util.Base64;

/**
 * Text form of the session key in AccountDb's session_key column.
 */
class Base64Util {
	static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	static byte[] decode(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}
}
