/*
 * Background worker for SMS registration started by SmsRegisterHelper: it connects, derives a
 * device checksum, resolves the SIM operator and its SMS gateway, sends an SMS holding the
 * checksum and a timestamp, then polls the server for the resulting account. Each failing step
 * records an error and returns early; the finally closes the connection and posts message 1 so the
 * helper's handler reports connError, registerError or result. In test mode, message 100 and the
 * keepWaiting flag take the place of sending the SMS.
 */
package com.yy.udbsdk;

import android.content.Context;

// runs on a separate thread
class SmsRegisterThread extends Thread
{
	private Context context = null;
	private long yyuid = 0;

	private UIError connError = null;
	private UIError registerError = null;
	private Ret_DoReg result = null;
	
	/**
	 * volatile so that the change made on the main thread by the dialog button is seen by this
	 * thread's loop.
	 */
	public volatile boolean keepWaiting = true;

	final SmsRegisterHelper owner;
	SmsRegisterThread(SmsRegisterHelper owner)
	{
		this.owner = owner;
	}

	public void setParams(Context c, long yyuid)
	{
		this.context = c;
		this.yyuid = yyuid;
	}

	public Ret_DoReg getResult()
	{
		return result;
	}

	public UIError getConnError()
	{
		return connError;
	}

	public UIError getRegisterError()
	{
		return registerError;
	}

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
				connError = new UIError("doSmsRegister", 1);
				connError.errorCode = r;
				connError.errorMessage = "can't conn to udb server";

				if (r < -1000)
					connError.errorDetail = connError.errorMessage;
				else
					connError.errorDetail = UdbSdkCalls.getErrorStr();
				return;
			}
			connError = null;

			// 2, generate uuid
			String uuid = DeviceUtils.generateUuid(context);
			if (uuid.length() == 0)
			{
				registerError = new UIError("doSmsRegister", 1);
				registerError.errorCode = UIError.RR_ERR_GenUUID;
				registerError.errorMessage = "gen uuid failed";
				registerError.errorDetail = "gen uuid failed";

				return;
			}

			// 3, get operator
			String op = SmsUtils.getOperatorName(context);
			if (op == "UNKNOWN" || op.length() == 0)
			{
				registerError = new UIError("doSmsRegister", 1);
				registerError.errorCode = UIError.RR_ERR_GetOperatorId;
				registerError.errorMessage = "unsupported operator";
				registerError.errorDetail = "unsupported operator";

				return;
			}

			// 4, get sms gateway
			String smsGateway = UdbSdkCalls.getSmsGateway(op);
			if (smsGateway == null || smsGateway.length() == 0)
			{
				registerError = new UIError("doSmsRegister", 1);
				registerError.errorCode = UdbSdkCalls.getErrno();
				registerError.errorMessage = "get sms gateway failed";
				registerError.errorDetail = UdbSdkCalls.getErrorStr();

				return;
			}

			// 5, get time sequence
			String optTs = Long.toString(System.currentTimeMillis());

			// 6, send sms
			String smsText = SmsUtils.buildSmsContent(uuid,
					UdbSdkCalls.getUNameSuffix(), optTs);
			
			// With testMode set, no SMS is sent. Message 100 makes the handler show a dialog, and
			// this thread waits until its button clears keepWaiting.
			if (ServerConnector.testMode)
			{
				// show the dialog, then wait until its button is pressed
				owner.handler.sendEmptyMessage(100);
				
				// block
				while (keepWaiting)
				{
					try {
						// Interrupts are swallowed, so only keepWaiting ends this wait.
						sleep(500);
					} catch (InterruptedException e) {
						// ignore
					}					
				}
			}
			else
			{
				SmsUtils.sendSms(context, smsGateway, smsText);
			}

			// 7, poll for register each 1 second, 30 times

			for (int i = 0; i < 30; i++)
			{
				try
				{
					// The sleep comes before each call, so the first poll happens a second after
					// the SMS, and 30 polls span about 30 seconds.
					sleep(1000);
				} catch (InterruptedException e)
				{
					// ignore
				}

				// Polls with the same uuid and optTs that were placed in the SMS text.
				Ret_DoReg reg = UdbSdkCalls.doSmsRegister(uuid, yyuid, optTs);
				if (reg != null)
				{
					connError = null;
					registerError = null;
					result = reg;
					
					break;
				} else if (UdbSdkCalls.getErrno() != UIError.R_ERR_INVALID_UUID)
				{
					// Any other errno stops polling at once; the null-result check below turns it
					// into an error.
					break;
				}

				// keep polling only while errno is -22
			}

			// Reached without a result after 30 invalid-uuid answers or an earlier break; errno
			// and detail come from the last poll.
			if (result == null)
			{
				registerError = new UIError("doSmsRegister", 1);
				registerError.errorCode = UdbSdkCalls.getErrno();
				registerError.errorMessage = "doSmsRegister failed";
				registerError.errorDetail = UdbSdkCalls.getErrorStr();

				return;
			}

		} finally
		{
			UdbSdkCalls.closeConn();

			owner.handler.sendEmptyMessage(1);
		}
	}
}
