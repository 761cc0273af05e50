/*
 * Receives login progress messages on the activity's thread and updates the UI. Code 0 means the
 * login attempt finished: the handler checks its error, then its failure, then its result, reports
 * the outcome, saves the account when a UI is shown and calls the caller's listener. Code 2 shows
 * a busy dialog, code 1 reports a cancel, and code 3 closes the dialog and the activity.
 */
package com.yy.udbsdk;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class LoginHandler extends Handler {
    private Login_Activity activity = null;

    public LoginHandler(Login_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // The busy dialog is dismissed first so every outcome below starts without it.
        if (message.what == 0) {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            }

            UIError error = activity.loginTask.getLoginError();
            // An error ends the screen at once and goes to the listener's onError, skipping the
            // failure and success paths.
            if (error != null) {
                activity.finish();
                ErrorReporter.report(error);
                activity.listener.onError(error);
                return;
            }
            error = activity.loginTask.getLoginFailure();
            if (error != null) {
                ErrorReporter.report(error, activity.loginTask.getUname());
                // With a UI, a wrong password or unknown user keeps the screen open so the user
                // can retry. A toast is shown, the saved-password marker is cleared, focus moves
                // to the password field, and loginTask is cleared for the next attempt. Any other
                // failure, or any failure in no-UI mode, closes the screen and calls onError.
                if (!activity.noUiMode && (error.errorCode == UIError.R_ERR_WRONG_PWD
                        || error.errorCode == UIError.R_ERR_USER_NO_EXIST)) {
                    Toast.makeText(activity,
                            "账户不存在或密码错误", Toast.LENGTH_LONG)
                            .show();
                    activity.setPasswordPlaceholder(false);
                    activity.passwordEdit.requestFocus();
                    activity.loginTask = null;
                    return;
                } else {
                    activity.finish();
                    activity.listener.onError(error);
                }
                return;
            }
            String uname = activity.loginTask.getUname();
            // Success is reported through the same ErrorReporter path, using a UIError carrying
            // the "login success" text.
            UIError errorSuccess = new UIError("doLogin", 1, 0, "login success", "");
            ErrorReporter.report(errorSuccess, uname);
            Ret_DoLogin result = activity.loginTask.getLoginResult();
            // The bundle passed to onDone carries the ids, name and session key, with event
            // "doLogin" and step 1.
            Bundle b = new Bundle();
            b.putLong("udbuid", result.udbuid);
            b.putLong("yyuid", result.yyuid);
            b.putString("uname", result.uname);
            b.putString("event", "doLogin");
            b.putInt("step", 1);
            b.putByteArray("session_key", result.session_token);
            // With a UI the account is saved. The session key is kept only when remember password
            // is on, and lastModify is stamped with the current time so findLatestAccount picks
            // this account next time.
            if (!activity.noUiMode) {
                activity.loginState.account.uname = result.uname;
                activity.loginState.account.yyuid = result.yyuid;
                activity.loginState.account.udbuid = result.udbuid;
                if (activity.loginState.rememberPwd) {
                    activity.loginState.account.sessionKey = result.session_token;
                } else {
                    activity.loginState.account.sessionKey = null;
                }
                activity.loginState.saveRememberState();
                activity.loginState.account.lastModify = System.currentTimeMillis();
                AccountDb.save(activity.loginState.account);
            }
            String showMsg = null;
            // If the caller passed "showMsgDialogBeforeOnDone", the activity stays open behind a
            // dialog with that text and is stored in ServerConnector.loginActivity; otherwise it
            // finishes before onDone runs.
            Bundle inputParams = activity.getIntent().getExtras();
            if (inputParams != null) {
                showMsg = inputParams.getString("showMsgDialogBeforeOnDone");
            }
            if (showMsg != null) {
                activity.progressDialog = ProgressDialog.show(activity, "请稍候", showMsg);
                ServerConnector.loginActivity = activity;
            } else {
                activity.finish();
            }
            activity.listener.onDone(b);
            activity.loginTask = null;
        } else if (message.what == 1) {
            //用户取消
            activity.listener.onCancel();
        } else if (message.what == 2) {
            //开始登录了
            if (activity.noUiMode) {
                return;
            }
            // Any earlier dialog is dismissed before a new one is shown, so at most one stays
            // open; in no-UI mode code 2 does nothing.
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            }
            if (activity == null) {
                return;
            }
            activity.progressDialog = ProgressDialog.show(activity, "请稍候", "正在执行登录相关指令...", true);
        } else if (message.what == 3) {
            // Closes the dialog, finishes the activity and clears the activity reference in
            // ServerConnector.loginActivity.
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            activity.finish();
            ServerConnector.loginActivity = null;
        }
    }
}
