/*
 * Each click calls openForgotPasswordWeb on the activity, and the clicked view itself is never
 * looked at.
 */
package com.yy.udbsdk;

import android.view.View;

/**
 * Click handler that opens the forgotten-password web page through the activity.
 */
class PwdWebLinkListener implements View.OnClickListener {
	final Pwd_Activity activity;

	PwdWebLinkListener(Pwd_Activity obj) {
		this.activity = obj;
	}

	public void onClick(View v) {
		this.activity.openForgotPasswordWeb();
	}
}
