/*
 * Each click calls requestVerifyCode(false) on the activity. The button stays as it is, and no
 * resend timer is involved.
 */
package com.yy.udbsdk;

import android.view.View;

/**
 * Asks for a new verify code with false and, unlike RegResendListener, starts no countdown.
 */
class RegSendCodeListener implements View.OnClickListener {
	final Reg_Activity activity;

	RegSendCodeListener(Reg_Activity obj) {
		this.activity = obj;
	}

	public void onClick(View v) {
		this.activity.requestVerifyCode(false);
	}
}
