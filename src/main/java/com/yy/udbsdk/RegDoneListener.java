/*
 * Each click calls doRegister on the activity, whatever view was clicked. The registration itself
 * lives entirely in Reg_Activity.
 */
package com.yy.udbsdk;

import android.view.View;

/**
 * Click handler that starts registration through the activity's doRegister.
 */
class RegDoneListener implements View.OnClickListener {
	  final Reg_Activity activity;

	  RegDoneListener(Reg_Activity obj)
	  {
	    this.activity = obj;
	  }

	  public void onClick(View v)
	  {
	    this.activity.doRegister();
	  }
}
