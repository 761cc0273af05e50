/*
 * The two callbacks that PwdCountdownListener and RegCountdownListener turn into handler messages.
 */
package com.yy.udbsdk;

/**
 * Called on the CountdownThread once a second with the seconds left, then once at the end.
 */
public interface CountdownCallback {
	void onTick(int remaining);
	void onFinish(int remaining);
}
