/*
 * Worker body started by SmsTaskRunner.execute on a new thread: it connects, runs the server call
 * chosen by owner.taskType with the fields execute copied from params, and leaves any failure in
 * owner.error. It posts message 1 for a connection failure, otherwise 2, to the owner's handler;
 * its finally closes the connection and clears owner.running so execute accepts the next task.
 */
package com.yy.udbsdk;

import android.util.Log;

class SmsTaskRunnable implements Runnable
{
    final SmsTaskRunner owner;
    SmsTaskRunnable(SmsTaskRunner owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        String fName;
        boolean opResult = false;
        
        try
        {
    		// 1, connect
    		if (!connect()) {			
    			Log.d("udbsdk", "conn to server fail, return");
                owner.handler.sendEmptyMessage(1);
    			return;
    		}
    		
    		// 2, do the real work
    		switch (owner.taskType)
    		{
    		case 1:
    			fName = "sendSmsVerifyForReg";
    			
    			opResult = UdbSdkCalls.doSmsGetVerifyForReg(owner.mobile, owner.smsText);
    			break;
    			
    		case 2:
    			fName = "sendSmsVerifyForPwd";
    			
    			opResult = UdbSdkCalls.doSmsGetVerifyForPwd(owner.mobile, owner.smsText);
    			break;
    			
    		case 3:
    			fName = "doSmsReg";
    			
    			Ret_DoReg rret = UdbSdkCalls.doSmsReg(owner.mobile, owner.password, owner.verifyCode, owner.yyuid);
    			// Type 3 counts as success only with a non-null result whose r_code is 0; only
    			// then is regResult filled for the handler.
    			if (rret != null && rret.r_code == 0)
    			{
    				opResult = true;
    				owner.regResult = rret;
    			}
    			break;
    			
            case 4:
                fName = "doSmsModifyPwd";
                
                opResult = UdbSdkCalls.doSmsPwd(owner.mobile, owner.password, owner.verifyCode);
                break;
                
    		default:
    			Log.e("udbsdk", "unknown TaskType:" + Integer.toString(owner.taskType));
    			// An unknown type returns without posting any message, so the listener hears
    			// nothing, though the finally still clears running.
    			return;
    		}
    		
    		if (!opResult)
    		{
    			// fName names the failed call in the error.
    			owner.error = new UIError(fName, 0);
    			owner.error.errorCode = UdbSdkCalls.getErrno();
    			owner.error.errorMessage = fName + " call failed";
    			owner.error.errorDetail = UdbSdkCalls.getErrorStr();
    		}
            
    		owner.handler.sendEmptyMessage(2);
    		
        }
        finally
        {
            UdbSdkCalls.closeConn();
            owner.running = false;
        }
    }
    
    /**
     * Stores a UIError on owner.error for any nonzero code, using the message itself as detail
     * below -1000.
     */
    private boolean connect()
    {
        int r;

        r = ServerConnector.connect();
        if (r != 0)
        {
            owner.error = new UIError("Conn2Serv", 2);
            owner.error.errorCode = r;
            owner.error.errorMessage = "can't conn to udb server";

            if (r < -1000)
                owner.error.errorDetail = owner.error.errorMessage;
            else
                owner.error.errorDetail = UdbSdkCalls.getErrorStr();

            return false;
        }

        return true;
    }
}
