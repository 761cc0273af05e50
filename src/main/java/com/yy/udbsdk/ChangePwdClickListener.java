/*
 * Forwards any tap to the login activity's startChangePwd and ignores which view was clicked.
 */
package com.yy.udbsdk;

import android.view.View;

class ChangePwdClickListener implements View.OnClickListener {
    final Login_Activity activity;
    ChangePwdClickListener(Login_Activity p){ activity = p;}
    
    public void onClick(View v) {
        activity.startChangePwd();
    }
}
