/*
 * Background worker for login by account and ticket: setParams supplies both, and run connects and
 * calls the ticket login, keeping a connection error, a login error or the Ret_DoLogin. The
 * owner's handler reads these through the getters once run has ended.
 */
package com.yy.udbsdk;

class YYTicketLoginThread extends Thread
{
	private String account = null;
	private byte[] ticket = null;

	private UIError connError = null;
	private UIError loginError = null;
	private Ret_DoLogin result = null;

	final YYTicketLogin owner;
	YYTicketLoginThread(YYTicketLogin owner)
	{
		this.owner = owner;
	}
	
	public void setParams(String acc, byte[] t)
	{
		this.account = acc;
		this.ticket = t;
	}

	public String getAccount()
	{
		return account;
	}
	
	public Ret_DoLogin getResult()
	{
		return result;
	}

	public UIError getConnError()
	{
		return connError;
	}

	public UIError getLoginError()
	{
		return loginError;
	}

	/**
	 * Ends with just one of connError, loginError or result set, unless an exception escapes. The
	 * finally always posts what 1 to the owner's handler.
	 */
	@Override
	public void run()
	{
		int r;
		try
		{
			// 1, connect
			r = ServerConnector.connect();
			if (r != 0)
			{
				connError = new UIError("doYYTicketLogin", 1);
				connError.errorCode = r;
				connError.errorMessage = "can't conn to udb server";

				// Connection codes below -1000 reuse the message as detail; other codes fetch the
				// server's error string.
				if (r < -1000)
					connError.errorDetail = connError.errorMessage;
				else
					connError.errorDetail = UdbSdkCalls.getErrorStr();
				return;
			}

			// 2, do login
			Ret_DoLogin rr = UdbSdkCalls.doLoginByYYTicket(this.account,
					this.ticket);
			
			// A null reply and a nonzero r_code are both treated as login failure, with the code
			// taken from UdbSdkCalls.getErrno.
			if (rr != null && rr.r_code == 0)
			{
				result = rr;
			}
			else
			{
				loginError = new UIError("doYYTicketLogin", 1);
				loginError.errorCode = UdbSdkCalls.getErrno();
				loginError.errorMessage = "login from yy failed";
				loginError.errorDetail = UdbSdkCalls.getErrorStr();					
			}
		} finally
		{
			UdbSdkCalls.closeConn();
			
			owner.handler.sendEmptyMessage(1);
		}
	}
}
