package com.yy.udbsdk;

import android.view.View;

class ForgotPwdClickListener implements View.OnClickListener {
    final Login_Activity activity;
    ForgotPwdClickListener(Login_Activity p){ activity = p;}
    
    public void onClick(View v) {
        activity.doLogin();
    }
}
