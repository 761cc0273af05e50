/*
 * The count goes to stepHandler as a String, so 42 arrives as "42". onFinish ignores its argument
 * and sends a message with no object.
 */
package com.yy.udbsdk;

/**
 * Hands Reg_Activity's countdown to its handler: what 3 with the seconds left, what 4 at the end.
 */
class RegCountdownListener implements CountdownCallback {
	final Reg_Activity activity;

	RegCountdownListener(Reg_Activity obj) {
		this.activity = obj;
	}

	public void onTick(int remaining) {
		this.activity.stepHandler.obtainMessage(3, Integer.toString(remaining)).sendToTarget();
	}

	public void onFinish(int remaining) {
		this.activity.stepHandler.sendEmptyMessage(4);
	}
}
