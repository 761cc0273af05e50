/*
 * sendVerifyCode(true) is called first and must return before startCountdown runs, so both happen
 * within the same click.
 */
package com.yy.udbsdk;

import android.view.View;

/**
 * Requests the SMS code with true and starts the resend countdown in the same click.
 */
class PwdResendListener implements View.OnClickListener {
	final Pwd_Activity activity;

	PwdResendListener(Pwd_Activity obj) {
		this.activity = obj;
	}

	public void onClick(View v) {
		this.activity.sendVerifyCode(true);
		this.activity.startCountdown();
	}
}
