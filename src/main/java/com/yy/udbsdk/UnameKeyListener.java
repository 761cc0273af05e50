/*
 * Any key in the user name field, unless the activity is setting the text itself, drops the saved
 * session key and empties the password field, since the stored key belonged to the earlier name.
 */
package com.yy.udbsdk;

import android.view.KeyEvent;
import android.view.View;

class UnameKeyListener implements View.OnKeyListener {
    final Login_Activity activity;
    UnameKeyListener(Login_Activity p){ activity = p;}
    
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (!activity.ignoreTextChange) {
            activity.loginState.account.sessionKey = null;
            if (activity.passwordEdit.getText().toString() != "") {
                activity.passwordEdit.setText("");
            }
        }
        return false;
    }
}
