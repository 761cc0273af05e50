/*
 * Finishes a ticket-based login on the handler's thread. setup must be called first to supply the
 * context and the login task. Message 1 then checks the task's loginThread for a login error, then
 * a connection error, and otherwise reads the result. On success it remembers the user name in
 * preferences, saves the account with a current timestamp and calls onDone with event
 * "doYYTicketLogin".
 */
package com.yy.udbsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class LoginResultHandler extends Handler {
    Context context = null;
    YYTicketLogin loginTask = null;

    public void setup(Context context, YYTicketLogin loginTask)
    {
        this.context = context;
        this.loginTask = loginTask;
    }
    @Override
    public void handleMessage(Message msg)
    {
        // The first error found is reported and sent to onError, so no account is saved.
        if (msg.what == 1) {
            UIError error = null;
            try {
                error = loginTask.loginThread.getLoginError();
                if (error != null) {
                    ErrorReporter.report(error);
                    loginTask.listener.onError(error);
                    return;
                }
                error = loginTask.loginThread.getConnError();
                if (error != null) {
                    ErrorReporter.report(error);
                    loginTask.listener.onError(error);
                    return;
                }
                Ret_DoLogin result = loginTask.loginThread.getResult();
    
                Bundle b = new Bundle();
                b.putLong("udbuid", result.udbuid);
                b.putLong("yyuid", result.yyuid);
                // The bundle takes its uname from the thread's getAccount, while the saved row
                // uses result.uname.
                b.putString("uname",  loginTask.loginThread.getAccount());
                b.putString("event", "doYYTicketLogin");

                AccountInfo account = new AccountInfo();
                account.uname = result.uname;
                account.yyuid = result.yyuid;
                account.udbuid = result.udbuid;
                account.sessionKey = result.session_token;
    
                // Without a context the preferences are left alone, but the account is still
                // saved.
                if (context != null)
                {
                    rememberAccount(context, account.uname);
                }
                account.lastModify = System.currentTimeMillis();
                
                AccountDb.save(account);
    
                loginTask.listener.onDone(b);
            }
            finally {
                // The thread reference is cleared on every exit, including error returns and
                // exceptions.
                loginTask.loginThread = null;
            }
        }
    }

    /**
     * Writes remember_pwd as true and last_uname under the same keys LoginState reads, so the
     * login screen later offers this user.
     */
    public void rememberAccount(Context context, String uname)
    {
        
        SharedPreferences.Editor shared = context.getSharedPreferences(ServerConnector.loginTag, Context.MODE_PRIVATE).edit();
        shared.putBoolean("remember_pwd",  true);
        shared.putString("last_uname", uname);
        shared.commit();
    }

}
