/*
 * Each click calls openWebRegister on the activity. The clicked view is ignored, so any view can
 * carry it.
 */
package com.yy.udbsdk;

import android.view.View;

/**
 * Click handler that opens the web registration page through the activity.
 */
class RegWebLinkListener implements View.OnClickListener {
	final Reg_Activity activity;

	RegWebLinkListener(Reg_Activity obj) {
		this.activity = obj;
	}

	public void onClick(View v) {
		this.activity.openWebRegister();
	}
}
