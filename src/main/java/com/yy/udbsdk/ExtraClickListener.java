package com.yy.udbsdk;

import android.view.View;

class ExtraClickListener implements View.OnClickListener {
    final Login_Activity activity;
    ExtraClickListener(Login_Activity p){ activity = p;}
    
    public void onClick(View v) {
        activity.showAccountPopup(activity.usernameParent);
    }
}
