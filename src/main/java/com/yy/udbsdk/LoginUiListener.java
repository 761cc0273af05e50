/*
 * Forwards results from screens opened by the login activity. A finished registration passes its
 * bundle on and closes the login screen, a password change is ignored, any error closes the screen
 * and is passed on, and cancel does nothing.
 */
package com.yy.udbsdk;

import android.os.Bundle;

class LoginUiListener implements UIListener {
    final Login_Activity activity;
    LoginUiListener(Login_Activity p){ activity = p;}
    public void onDone(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String e = bundle.getString("event");
        if (e.equals("doRegister")) {
            activity.listener.onDone(bundle);
            activity.finish();
        } else if (e.equals("doChPwd")) {
            // pass
        } else if (e.equals("doRegisterWeb")) {
            activity.listener.onDone(bundle);
            activity.finish();
        }
    }

    public void onError(UIError error) {
        activity.finish();
        activity.listener.onError(error);
    }

    public void onCancel() {
        return;
    }
}
