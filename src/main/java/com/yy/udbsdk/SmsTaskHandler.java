/*
 * Main-thread handler for SmsTaskRunner: message 1 reports the connection error, and message 2
 * reports owner.error if set or else builds a Bundle whose event name depends on taskType, with
 * account fields added for type 3. It holds the runner only weakly, so once the runner is
 * collected, messages are dropped with a log line.
 */
package com.yy.udbsdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

class SmsTaskHandler extends Handler
{
	WeakReference<SmsTaskRunner> ownerRef;
	
	SmsTaskHandler(SmsTaskRunner owner) {
		ownerRef = new WeakReference<SmsTaskRunner>(owner);
	}
	
	@Override
	public void handleMessage(Message msg) {
		SmsTaskRunner owner = ownerRef.get();
		if (owner == null) {
			Log.e("udbsdk", "parent obj released!");
			return;
		}
		
		switch (msg.what) {
		case 1:
            owner.listener.onError(owner.error);
            ErrorReporter.report(owner.error);
			return;
			
		case 2:
			if (owner.error != null) {
                owner.listener.onError(owner.error);
                ErrorReporter.report(owner.error);
				return;
			}
			
			Bundle result = new Bundle();
			// Types 1, 2 and 4 return only the event name; an unknown type is logged and the
			// listener is never called.
			switch (owner.taskType)
			{
			case 1:
				result.putString("event", "sendSmsVerifyForReg");
				break;
				
			case 2:
				result.putString("event", "sendSmsVerifyForPwd");
				break;
				
			case 3:
				result.putString("event", "doSmsReg");
				
				Ret_DoReg rret = owner.regResult;
				result.putString("uname", rret.uname);
				result.putLong("yyid", rret.yyid);
				result.putLong("yyuid", rret.yyuid);
				
				break;
				
            case 4:
                result.putString("event", "doSmsModifyPwd");
                
                break;

			default:
				Log.e("udbsdk", "unknown TaskType:" + Integer.toString(owner.taskType));
				return;
			}
			
			owner.listener.onDone(result);
			break;
			
		default:
			Log.e("udbsdk", "unknown msg op");
		}
		// Reached after a successful message 2 or an unknown what; the early returns skip it.
		super.handleMessage(msg);
	}
}
