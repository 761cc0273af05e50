/*
 * Login button handler that starts a login through the activity's doLogin.
 */
package com.yy.udbsdk;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final Login_Activity activity;
    LoginClickListener(Login_Activity p){ activity = p;}
    
    public void onClick(View v) {
        activity.doLogin();
    }
}
