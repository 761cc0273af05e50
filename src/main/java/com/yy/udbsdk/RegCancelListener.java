/*
 * Click handler that finishes Reg_Activity and then calls its listener's onCancel.
 */
package com.yy.udbsdk;

import android.view.View;

class RegCancelListener implements View.OnClickListener {
	final Reg_Activity activity;

	RegCancelListener(Reg_Activity obj) {
		this.activity = obj;
	}

	public void onClick(View v) {
		this.activity.finish();
		this.activity.listener.onCancel();
	}
}
