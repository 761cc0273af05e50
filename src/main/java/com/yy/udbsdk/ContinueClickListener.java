/*
 * Dialog button listener that clears the SMS register thread's keepWaiting flag, releasing its
 * test-mode wait so registration continues.
 */
package com.yy.udbsdk;

import android.content.DialogInterface;

class ContinueClickListener implements DialogInterface.OnClickListener
{
	final SmsRegisterHandler handler;
	ContinueClickListener(SmsRegisterHandler h)
	{
		handler = h;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		handler.owner.thread.keepWaiting = false; // let it continue
	}
}
