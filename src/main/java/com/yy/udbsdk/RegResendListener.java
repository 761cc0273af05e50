/*
 * Click handler that requests a verify code again, passing true, and then starts the activity's
 * countdown.
 */
package com.yy.udbsdk;

import android.view.View;

class RegResendListener implements View.OnClickListener {
	final Reg_Activity activity;

	RegResendListener(Reg_Activity obj) {
		this.activity = obj;
	}

	public void onClick(View v) {
		this.activity.requestVerifyCode(true);
		this.activity.startCountdown();
	}
}
