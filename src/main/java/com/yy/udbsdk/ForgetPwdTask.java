/*
 * Runs the SMS verify-code request on its own thread, using the account given to setAccount. A
 * connection failure or a nonzero doForgetPassword result is stored in its own error field and
 * returns early. On every path, the finally block closes the connection and dismisses the progress
 * dialog before the handler gets the task and reads isSuccess and the getters.
 */
package com.yy.udbsdk;

import android.os.Message;

/**
 * Requests the SMS verify code for account. It posts message 1, carrying itself, to the activity's
 * handler.
 */
class ForgetPwdTask extends Thread {
	private String account = null;
	private UIError connError = null;
	private UIError forgetError = null;

	ForgetPwdTask(Pwd_Activity activity) {
		this.activity = activity;
	}

	final Pwd_Activity activity;

	public void setAccount(String account) {
		this.account = account;
	}

	public boolean isSuccess() {
		if ((this.connError == null) && (this.forgetError == null)) {
			return true;
		}
		return false;
	}

	public UIError getConnError() {
		return this.connError;
	}

	public UIError getForgetError() {
		return this.forgetError;
	}

	public void run() {
		try {
			int ret = ServerConnector.connect();
			if (ret != 0) {
				this.connError = new UIError("doChPwd", 1);
				this.connError.errorCode = ret;
				this.connError.errorMessage = "can't conn to udb server";
				// Step 1 of the doChPwd event; codes below -1000 reuse the fixed message as detail
				// instead of the SDK error string.
				this.connError.errorDetail = (ret < -1000 ? this.connError.errorMessage
						: UdbSdkCalls.getErrorStr());
				return;
			}
			int ret2 = UdbSdkCalls.doForgetPassword(account);//获取短信
			if (ret2 != 0) {
				this.forgetError = new UIError("doChPwd", 1);
				this.forgetError.errorCode = UdbSdkCalls.getErrno();
				this.forgetError.errorMessage = "get modify password verify-code failed";
				this.forgetError.errorDetail = UdbSdkCalls.getErrorStr();
				return;
			}
			this.connError = null;
			this.forgetError = null;
		} finally {
			UdbSdkCalls.closeConn();
			this.activity.progressDialog.dismiss();
			Message msg = this.activity.handler.obtainMessage(1, this);//发送给handlerMessage
			this.activity.handler.sendMessage(msg);
		}
	}
}
