/*
 * Handles a pick in the verification-method dialog by toasting the chosen index (0 for the first
 * option) and closing the dialog.
 */
package com.yy.udbsdk.twiceconfrim;

import android.content.DialogInterface;

import com.yy.udbsdk.util.ToastUtil;

class ChoiceClickListener implements DialogInterface.OnClickListener {
	final TwiceconfrimMainActivity activity;
	ChoiceClickListener(TwiceconfrimMainActivity a) {
		activity = a;
	}
	public void onClick(DialogInterface dialog, int which) { 
		ToastUtil.showToast(activity.appContext, ""+which);
		dialog.dismiss();
	}
}
