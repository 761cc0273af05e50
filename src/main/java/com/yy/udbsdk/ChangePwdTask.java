/*
 * Runs the password change on its own thread: it connects to the server, calls doModifyPassword
 * with the values set by setCredentials, and stores any failure in one of two error fields. The
 * finally block closes the connection and dismisses the activity's progress dialog before posting,
 * so the handler can read isSuccess and the getters once run has finished. setCredentials must be
 * called before start.
 */
package com.yy.udbsdk;

import android.os.Message;

/**
 * Sets a new password for account with the SMS verify code. It reports as message 2, with itself as
 * obj.
 */
class ChangePwdTask extends Thread {
	private String account = null;
	private String newPassword = null;
	private String verifyCode = null;

	private UIError connError = null;
	private UIError changeError = null;

	ChangePwdTask(Pwd_Activity activity) {
		this.activity = activity;
	}

	final Pwd_Activity activity;

	public void setCredentials(String account, String newPassword, String verifyCode) {
		this.account = account;
		this.newPassword = newPassword;
		this.verifyCode = verifyCode;
	}

	/**
	 * True only when neither error field was filled, which is also the state before run has stored
	 * anything.
	 */
	public boolean isSuccess() {
		if ((this.connError == null) && (this.changeError == null)) {
			return true;
		}
		return false;
	}

	public UIError getConnError() {
		return this.connError;
	}

	public UIError getChangeError() {
		return this.changeError;
	}

	public void run() {
		try {
			int ret = ServerConnector.connect();
			if (ret != 0) {
				this.connError = new UIError("doChPwd", 2);
				this.connError.errorCode = ret;
				this.connError.errorMessage = "can't conn to udb server";
				// Codes below -1000 reuse the fixed message as detail; for example -1001 gives
				// detail "can't conn to udb server", while -5 takes the SDK's error string.
				this.connError.errorDetail = (ret < -1000 ? this.connError.errorMessage
						: UdbSdkCalls.getErrorStr());
			} else {
				int ret2 = UdbSdkCalls.doModifyPassword(this.account,
						this.newPassword, this.verifyCode);
				if (ret2 != 0) {
					this.changeError = new UIError("doChPwd", 2);
					this.changeError.errorCode = UdbSdkCalls.getErrno();
					this.changeError.errorMessage = "modify password failed";
					this.changeError.errorDetail = UdbSdkCalls.getErrorStr();
				} else {
					this.connError = null;
					this.changeError = null;
				}
			}
		} finally {
			UdbSdkCalls.closeConn();
			this.activity.progressDialog.dismiss();
			Message msg = this.activity.handler.obtainMessage(2, this);
			this.activity.handler.sendMessage(msg);
		}
	}
}
