/*
 * Background worker for the final register step: after setCredentials supplies name, id, password
 * and verify code, run connects, calls the register service and keeps a connection error, a
 * register error or the returned Ret_DoReg. Its finally closes the connection, dismisses the
 * activity's progress dialog and posts message 2 with itself to stepHandler, so the handler reads
 * the outcome through isSuccess, getResult and the error getters.
 */
package com.yy.udbsdk;

import android.os.Message;

// runs on a separate thread
//
class RegisterThread extends Thread
{
    private String userName = null;
    private long yyuid = 0;
    private String password = null;
    private String verifyCode = null;

    private UIError connError = null;
    private UIError registerError = null;
    private Ret_DoReg result = null;

    final Reg_Activity activity;
    RegisterThread(Reg_Activity a)
    {
        activity = a;
    }
    
    /**
     * Call before start; run passes these fields unchanged to UdbSdkCalls.doRegister.
     */
    public void setCredentials(String un, long yyuid, String pwd, String vc)
    {
        this.userName = un;
        this.yyuid = yyuid;
        this.password = pwd;
        this.verifyCode = vc;
    }

    public Ret_DoReg getResult()
    {
        return result;
    }

    public boolean isSuccess()
    {
        if (connError == null && registerError == null)
            return true;

        return false;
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
                connError = new UIError("doRegister", 2);
                connError.errorCode = r;
                connError.errorMessage = "can't conn to udb server";

                // Connection codes below -1000 reuse the message as detail; other failures fetch
                // the server's error string.
                if (r < -1000)
                    connError.errorDetail = connError.errorMessage;
                else
                    connError.errorDetail = UdbSdkCalls.getErrorStr();
                return;
            }

            // 2, do register
            Ret_DoReg rr = UdbSdkCalls.doRegister(userName, yyuid, password, verifyCode);
            // A nonzero r_code means failure; the error code then comes from getErrno rather than
            // from r_code.
            if (rr.r_code != 0)
            {
                registerError = new UIError("doRegister", 2);
                registerError.errorCode = UdbSdkCalls.getErrno();
                registerError.errorMessage = "register failed";
                registerError.errorDetail = UdbSdkCalls.getErrorStr();
                return;
            }

            // SUCCESS!!!
            result = rr;
            connError = null;
            registerError = null;
        } finally
        {
            UdbSdkCalls.closeConn();

            if (activity.progressDialog != null)
                activity.progressDialog.dismiss();

            Message msg = activity.stepHandler.obtainMessage(2, this);
            activity.stepHandler.sendMessage(msg);
        }
    }
}
