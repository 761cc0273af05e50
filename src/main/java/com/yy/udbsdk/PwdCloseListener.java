/*
 * Click handler that finishes Pwd_Activity first and then calls its listener's onCancel.
 */
package com.yy.udbsdk;

import android.view.View;

class PwdCloseListener implements View.OnClickListener {
	final Pwd_Activity activity;

	PwdCloseListener(Pwd_Activity obj) {
		this.activity = obj;
	}

	public void onClick(View v) {
		this.activity.finish();
		this.activity.listener.onCancel();
	}
}
