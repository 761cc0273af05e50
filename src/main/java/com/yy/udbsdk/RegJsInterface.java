/*
 * Page script calls onRegistResult on the WebView's bridge thread rather than the main thread, so
 * the result string is posted to the activity's handler instead of being handled here.
 */
package com.yy.udbsdk;

import android.webkit.JavascriptInterface;

/**
 * The object that the registration page calls as "OnRegistListener". The result is handed to the
 * activity's RegWebResultHandler as what 0.
 */
class RegJsInterface {
	final RegWeb_Activity activity;

	RegJsInterface(RegWeb_Activity obj) {
		this.activity = obj;
	}

	@JavascriptInterface
	public void onRegistResult(String result) {
		this.activity.handler.obtainMessage(0, result).sendToTarget();
	}
}
