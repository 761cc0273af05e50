/*
 * Any key in the password field, unless the activity is setting the text itself, drops the saved
 * session key so the typed password is used.
 */
package com.yy.udbsdk;

import android.view.KeyEvent;
import android.view.View;

class PasswordKeyListener implements View.OnKeyListener {
    final Login_Activity activity;
    PasswordKeyListener(Login_Activity p){ activity = p;}
    
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (!activity.ignoreTextChange) {
            activity.loginState.account.sessionKey = null;
        }
        return false;
    }
}
