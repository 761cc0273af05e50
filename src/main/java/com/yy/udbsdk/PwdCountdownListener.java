/*
 * The count goes to the handler as a String, so 42 arrives as "42". onFinish ignores its argument
 * and sends a message with no object.
 */
package com.yy.udbsdk;

/**
 * Hands Pwd_Activity's countdown to its handler: what 3 with the seconds left, what 4 at the end.
 */
class PwdCountdownListener implements CountdownCallback {
	final Pwd_Activity activity;

	PwdCountdownListener(Pwd_Activity obj) {
		this.activity = obj;
	}

	public void onTick(int remaining) {
		this.activity.handler.obtainMessage(3, Integer.toString(remaining)).sendToTarget();
	}

	public void onFinish(int remaining) {
		this.activity.handler.sendEmptyMessage(4);
	}
}
