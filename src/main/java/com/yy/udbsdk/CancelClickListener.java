/*
 * Cancel button handler: tells the caller's listener the login was cancelled, then closes the
 * login activity.
 */
package com.yy.udbsdk;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final Login_Activity activity;
    CancelClickListener(Login_Activity p){ activity = p;}
    
    public void onClick(View v) {
        activity.listener.onCancel();
        activity.finish();
    }
}
