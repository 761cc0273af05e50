package com.yy.udbsdk;

import android.view.View;

/**
 * Asks for a new verify code with false and, unlike PwdSendCodeListener, starts no countdown.
 */
class PwdRefreshListener implements View.OnClickListener {
	final Pwd_Activity activity;

	PwdRefreshListener(Pwd_Activity obj) {
		this.activity = obj;
	}

	public void onClick(View v) {
		this.activity.sendVerifyCode(false);
	}
}
