package com.yy.udbsdk;

import android.content.Context;
import android.os.Bundle;

// SmsRegisterHelper can be used directly, without UI
//
public class SmsRegisterHelper {
	private Context context = null;
	UIListener listener = null;
	SmsRegisterThread thread = null; // help thread

	// one per helper, so each thread's result reaches its own listener
	SmsRegisterHandler handler = new SmsRegisterHandler();

	/**
	 * Attaches the helper to its own handler, which shows the dialog with this context.
	 */
	public SmsRegisterHelper(Context c, UIListener l) {
		context = c;
		listener = l;

		handler.attach(this, context);
	}

	/**
	 * Returns false while thread is set. SmsRegisterHandler clears it after delivering the result.
	 * yyuid defaults to 0.
	 */
	public boolean startRegister(Bundle params) {
		if (thread != null)
			return false;

		long yyuid = 0;
		if (params != null) {
			yyuid = params.getLong("yyuid", 0);
		}

		thread = new SmsRegisterThread(this);
		thread.setParams(context, yyuid);

		thread.start();

		return true;
	}
}
