/*
 * Tracks the remember-password checkbox: shows a short toast with the new state and copies it into
 * the login state, which is read when the account is saved.
 */
package com.yy.udbsdk;

import android.widget.CompoundButton;
import android.widget.Toast;

class RememberPwdCheckListener implements CompoundButton.OnCheckedChangeListener {
    final Login_Activity activity;
    RememberPwdCheckListener(Login_Activity p){ activity = p;}
    
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
        Toast.makeText(activity, (isChecked ? "" : "不") + "记住密码", Toast.LENGTH_SHORT).show();
        activity.loginState.rememberPwd = isChecked;
    }
}
