/*
 * Handles the account drop-down on the login screen. Picking an entry copies its name and saved
 * session into the form and login state. Forgetting an entry deletes it from the database, from
 * the shown list and, if it is the current account, from the form.
 */
package com.yy.udbsdk;

import android.widget.BaseAdapter;

class AccountListCallback
        implements ItemActionListener {
    final Login_Activity activity;
    AccountListCallback(Login_Activity p){ activity = p;}
    
    /**
     * A null entry is replaced by an empty AccountInfo, so the form is cleared rather than
     * failing. The remember checkbox and flag follow whether a session key was saved.
     */
    public void onItemAction(BaseAdapter view, int pos) {
        AccountInfo account = (AccountInfo) activity.accountList.get(pos);
        if (account == null) {
            account = new AccountInfo();
        }
        activity.usernameEdit.setText(account.uname);
        activity.setPasswordPlaceholder(account.sessionKey != null);
        activity.loginState.account = account;
        if (account.sessionKey != null) {
            activity.loginState.rememberPwd = true;
            activity.rememberCheckBox.setChecked(true);
        } else {
            activity.loginState.rememberPwd = false;
            activity.rememberCheckBox.setChecked(false);
        }
        if (activity.accountPopup != null) {
            activity.accountPopup.dismiss();
        }
    }

    public void onForgetAction(BaseAdapter view, int pos) {
        AccountInfo ai = (AccountInfo) activity.accountList.get(pos);
        String uname = ai.uname;
        // If the database delete fails, nothing else changes, so the shown list still matches what
        // is stored.
        if (!AccountDb.delete(uname)) {
            return;
        }
        activity.accountList.remove(pos);
        view.notifyDataSetChanged();
        // Only the current account is reset when it is the one forgotten.
        if (uname.equals(activity.loginState.account.uname)) {
            activity.loginState.account.reset();
            activity.usernameEdit.setText("");
            activity.setPasswordPlaceholder(false);
        }
    }
}
