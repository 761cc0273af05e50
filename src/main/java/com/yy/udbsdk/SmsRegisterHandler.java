/*
 * Main-thread handler for SMS registration run by SmsRegisterHelper: message 1 reads the finished
 * thread's connection error, register error or result and passes one of them to the helper's
 * listener, while message 100 shows a test-mode dialog whose button releases the waiting thread.
 * attach must run before either message arrives, since both branches use owner or context.
 */
package com.yy.udbsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Each SmsRegisterHelper holds its own instance; owner and context are what that helper's attach
 * set.
 */
class SmsRegisterHandler extends Handler
{
	SmsRegisterHelper owner = null;
	Context context = null;
	
	public SmsRegisterHandler()
	{
		
	}
	
	public void attach(SmsRegisterHelper o, Context ctx)
	{
		owner = o;
		context = ctx;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what == 1)
		{
			try {
				UIError e;
				
				e = owner.thread.getConnError();
				if (e != null)
				{
					ErrorReporter.report(e);
                    owner.listener.onError(e);
					
					return;
				}
				
				e = owner.thread.getRegisterError();
				if (e != null)
				{
					ErrorReporter.report(e);
                    owner.listener.onError(e);
					
					return;
				}
				
				Ret_DoReg v = owner.thread.getResult();
				
				Bundle bs = new Bundle();
				bs.putString("uname", v.uname);
				bs.putString("password", v.password);
				bs.putLong("yyid", v.yyid);
				bs.putLong("yyuid", v.yyuid);
				
				bs.putString("event", "doSmsRegister");
				
				owner.listener.onDone(bs);
				
			} finally {
				// Clearing the thread lets startRegister accept a new request, including after an
				// error return.
				owner.thread = null;
			}
		}
		else if (msg.what == 100)
		{
			AlertDialog.Builder ab =  new AlertDialog.Builder(context);
			
			ab.setTitle("blocking...")
					.setNegativeButton("continue", new ContinueClickListener(this))
					.show();
		}
	}
}
