/*
 * Holds the login form's current account and remember-password choice. It persists the last user
 * name and that choice in the preferences named by ServerConnector.loginTag.
 */
package com.yy.udbsdk;

import android.content.Context;
import android.content.SharedPreferences;

class LoginState {
    final Login_Activity activity;
    public AccountInfo account;
    public boolean rememberPwd;
    LoginState(Login_Activity p){
        activity = p;
        account = new AccountInfo();
    }

    public void saveRememberState() {
        SharedPreferences.Editor shared = activity.getSharedPreferences(ServerConnector.loginTag, Context.MODE_PRIVATE).edit();
        shared.putBoolean("remember_pwd",  rememberPwd);
        shared.putString("last_uname", account.uname);
        shared.commit();
    }

    /**
     * With a null uname, restores the last user name and remember flag, which default to "" and
     * true. A given uname always sets remember to true.
     */
    public void loadAccount(String uname) {
        SharedPreferences shared = activity.getSharedPreferences(ServerConnector.loginTag, Context.MODE_PRIVATE);
        if (uname == null) {
            account.uname = shared.getString("last_uname", "");
            rememberPwd = shared.getBoolean("remember_pwd", true);
        } else {
            account.uname = uname;
            rememberPwd = true;
        }
    }
}
