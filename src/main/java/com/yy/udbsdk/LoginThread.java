/*
 * Runs one login attempt off the UI thread. setParams must be called before start. run then either
 * connects and logs in with the password, or logs in with a saved session token. It records at
 * most one outcome (an error, a failure or a result), and always closes the connection and posts
 * message 0 to the activity's handler.
 */
package com.yy.udbsdk;

class LoginThread extends Thread {
    public String uname = "";
    public String password = "";
    public long yyuid = 0L;
    public long udbuid = 0L;
    public byte[] sessionToken = null;
    public boolean useSavedTicket = false;
    private UIError loginError = null;
    private UIError loginFailure = null;
    private Ret_DoLogin loginResult = null;
    final Login_Activity activity;
    LoginThread(Login_Activity p){
        activity = p;
    }
 
    public void setParams(String uname, String pwd,
            byte[] sessionToken, long yyuid, long udbuid, boolean useSavedticket) {
        this.uname = uname;
        this.password = pwd;
        this.sessionToken = sessionToken;
        this.yyuid = yyuid;
        this.udbuid = udbuid;
        this.useSavedTicket = useSavedticket;
    }
    public Ret_DoLogin getLoginResult() {
        return loginResult;
    }

    public UIError getLoginError() {
        return loginError;
    }

    public UIError getLoginFailure() {
        return loginFailure;
    }

    public String getUname() {
        return uname;
    }
    
    public void run() {
        try {
            // A connection is opened only for the password path, that is, when there is no token
            // or useSavedTicket is set.
            if (sessionToken == null || sessionToken.length == 0 || useSavedTicket) {
                int errno = ServerConnector.connect();
                if (errno != 0) {
                    loginError = new UIError("doLogin", 1);
                    loginError.errorCode = errno;
                    loginError.errorMessage = "can't conn to udb server";

                    // Codes below -1000 reuse the fixed message as the detail; others take
                    // UdbSdkCalls' error text. For example, -1001 gets "can't conn to udb server".
                    loginError.errorDetail = errno < -1000 ? loginError.errorMessage : UdbSdkCalls.getErrorStr();
                    return;
                }
            }
            
            Ret_DoLogin result = null;
            // Same test as above, so the password path runs only after a successful connect.
            if (sessionToken == null || sessionToken.length == 0 || useSavedTicket) {
                result = UdbSdkCalls.doLogin(uname, password, useSavedTicket);
            } else {
                result = UdbSdkCalls.doLoginBySavedTicket(this.uname, sessionToken, yyuid, udbuid);
            }
            // A null result or a non-zero r_code counts as a failure; its code comes from
            // UdbSdkCalls.getErrno, not from the result.
            if ((result == null) || (result.r_code != 0)) {
                loginFailure = new UIError("doLogin", 1);
                loginFailure.errorCode = UdbSdkCalls.getErrno();
                loginFailure.errorMessage = "login fail";
                loginFailure.errorDetail = UdbSdkCalls.getErrorStr();
                return;
            }
            loginResult = result;
            loginError = null;
            loginFailure = null;
            return;
        }
        finally {
            // Runs on every exit, so the handler gets exactly one message 0 per attempt, after the
            // outcome fields are set.
            UdbSdkCalls.closeConn();
            activity.handler.sendEmptyMessage(0);
        }
    }
}
