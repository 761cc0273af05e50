/*
 * Background worker for the first register step: it connects to the server, asks for a verify code
 * for the phone given through setPhone, and records a connection or verify error on failure.
 * Whatever happens, its finally closes the connection, dismisses the activity's progress dialog
 * and posts message 1 carrying itself to the activity's stepHandler, which then checks isSuccess
 * and the error getters.
 */
package com.yy.udbsdk;

import android.os.Message;

// runs on a separate thread
//
class PreRegisterThread extends Thread
{
    private String phone = null;

    private UIError connError = null;
    private UIError verifyError = null;

    final Reg_Activity activity;
    PreRegisterThread(Reg_Activity a)
    {
        activity = a;
    }
    
    public void setPhone(String p)
    {
        phone = p;
    }

    public String getPhone()
    {
        return phone;
    }

    /**
     * True when neither error was recorded; the receiver of message 1 checks it after run has
     * finished.
     */
    public boolean isSuccess()
    {
        if (connError == null && verifyError == null)
            return true;

        return false;
    }

    public UIError getConnError()
    {
        return connError;
    }

    public UIError getVerifyError()
    {
        return verifyError;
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
                connError = new UIError("doRegister", 1);
                connError.errorCode = r;
                connError.errorMessage = "can't conn to udb server";

                // Codes below -1000 reuse the message as detail; other nonzero codes take the
                // string from UdbSdkCalls.getErrorStr.
                if (r < -1000)
                    connError.errorDetail = connError.errorMessage;
                else
                    connError.errorDetail = UdbSdkCalls.getErrorStr();
                return;
            }

            // 2, do verify
            r = UdbSdkCalls.doPreRegister(phone);
            if (r != 0)
            {
                verifyError = new UIError("doRegister", 1);
                verifyError.errorCode = UdbSdkCalls.getErrno();
                verifyError.errorMessage = "get register verify-code failed";
                verifyError.errorDetail = UdbSdkCalls.getErrorStr();
                return;
            }

            // SUCCESS!!!
            connError = null;
            verifyError = null;
        } finally
        {
            UdbSdkCalls.closeConn();

            if (activity.progressDialog != null)
                activity.progressDialog.dismiss();

            // The thread passes itself as msg.obj so the handler can read the phone and errors
            // after run returns.
            Message msg = activity.stepHandler.obtainMessage(1, this);
            activity.stepHandler.sendMessage(msg);
        }
    }
}
