/*
 * Click handler that calls the listener's onCancel before finishing RegWeb_Activity, the reverse
 * order of the other cancel listeners.
 */
package com.yy.udbsdk;

import android.view.View;

class RegWebCancelListener implements View.OnClickListener {
	final RegWeb_Activity activity;

	RegWebCancelListener(RegWeb_Activity obj) {
		this.activity = obj;
	}

	public void onClick(View v) {
		this.activity.listener.onCancel();
		this.activity.finish();
	}
}
