/*
 * On every tap, opens the activity's account popup anchored at its usernameParent view.
 */
package com.yy.udbsdk;

import android.view.View;

class DropdownClickListener implements View.OnClickListener {
    final Login_Activity activity;
    DropdownClickListener(Login_Activity p){ activity = p;}
    
    public void onClick(View v) {
        activity.showAccountPopup(activity.usernameParent);
    }
}
