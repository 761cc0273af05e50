/*
 * Starts a ticket login on a YYTicketLoginThread whose result arrives on this instance's
 * LoginResultHandler, set up with the context and this object.
 */
package com.yy.udbsdk;

import android.content.Context;

public class YYTicketLogin {
	UIListener listener = null;
	YYTicketLoginThread loginThread = null;
	private Context context = null;
	/**
	 * One per instance, so each login thread's result reaches its own listener.
	 */
	LoginResultHandler handler = new LoginResultHandler();
	
	public YYTicketLogin(Context cc, UIListener l)
	{
		this.context = cc;
		this.listener = l;

		handler.setup(cc, this);
	}
	
	public boolean login(String account, byte[] ticket)
	{
		// Returns false without starting anything while loginThread is still non-null.
		if (loginThread != null)
			return false;
		
		loginThread = new YYTicketLoginThread(this);
		loginThread.setParams(account, ticket);
		loginThread.start();
		
		return true;
	}

}
