/*
 * Register button handler that hands off to the activity's startRegister.
 */
package com.yy.udbsdk;

import android.view.View;

class RegisterClickListener implements View.OnClickListener {
    final Login_Activity activity;
    RegisterClickListener(Login_Activity p){ activity = p;}
    
    public void onClick(View v) {
        activity.startRegister();
    }
}
