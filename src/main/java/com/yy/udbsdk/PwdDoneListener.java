/*
 * Each click calls resetPassword on the activity. The clicked view is ignored, so any button could
 * share this listener.
 */
package com.yy.udbsdk;

import android.view.View;

/**
 * Click handler that starts the password reset on the owning activity.
 */
class PwdDoneListener implements View.OnClickListener {
	final Pwd_Activity activity;

	PwdDoneListener(Pwd_Activity obj) {
		this.activity = obj;
	}

	public void onClick(View v) {
		this.activity.resetPassword();
	}
}
