package com.yy.udbsdk;

import android.view.View;

/**
 * Asks for a new verify code with false and, unlike PwdResendListener, starts no countdown.
 */
class PwdSendCodeListener implements View.OnClickListener {
	final Pwd_Activity activity;

	PwdSendCodeListener(Pwd_Activity obj) {
		this.activity = obj;
	}

	public void onClick(View v) {
		this.activity.sendVerifyCode(false);
	}
}
