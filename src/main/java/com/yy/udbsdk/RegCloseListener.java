/*
 * Click handler with the same effect as cancelling: it finishes Reg_Activity, then calls its
 * listener's onCancel.
 */
package com.yy.udbsdk;

import android.view.View;

	class RegCloseListener implements View.OnClickListener {
	  final Reg_Activity activity;

	  RegCloseListener(Reg_Activity obj)
	  {
	    this.activity = obj;
	  }

	  public void onClick(View v)
	  {
	    this.activity.finish();
	    this.activity.listener.onCancel();
	  }
}
