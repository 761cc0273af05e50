/*
 * Registers an account with a picture code on its own thread, using the name, password, picture id
 * and typed code given to setParams. A failure lands in a connection error or a registration error
 * for the doPicRegister event, step 2. The finally block closes the connection and sends empty
 * message 1 to the controller's handler. setParams must be called before start.
 */
package com.yy.udbsdk;

import android.os.Bundle;

class PicRegisterTask extends Thread {
	private PicFlowController owner = null;
	private String userName;
	private String password;
	private String picId;
	private String picCodeInput;
	private UIError connError = null;
	private UIError regError = null;
	private Ret_PicCode result = null;
	final PicFlowController controller;

	PicRegisterTask(PicFlowController controller) {
		this.controller = controller;
	}

	public void setParams(PicFlowController obj, String username, String password,
			String picId, String input) {
		this.owner = obj;
		this.userName = username;
		this.password = password;
		this.picId = picId;
		this.picCodeInput = input;
	}

	public UIError getConnError() {
		return this.connError;
	}

	public UIError getRegError() {
		return this.regError;
	}

	public void run() {
		try {
			int ret = ServerConnector.connect();
			if (ret != 0) {
				this.connError = new UIError("doPicRegister", 2);
				this.connError.errorCode = ret;
				this.connError.errorMessage = "can't conn to udb server";
				this.connError.errorDetail = (ret < -1000 ? this.connError.errorMessage
						: UdbSdkCalls.getErrorStr());
			} else {
				Ret_PicCode ret_code = UdbSdkCalls.doPicRegister(this.userName,
						this.password, this.picId, this.picCodeInput);
				// A null result or a nonzero r_code counts as failure.
				if ((ret_code != null) && (ret_code.r_code == 0)) {
					this.result = ret_code;
				} else {
					this.regError = new UIError("doPicRegister", 2);
					this.regError.errorCode = UdbSdkCalls.getErrno();
					this.regError.errorMessage = "register fail";
					this.regError.errorDetail = UdbSdkCalls.getErrorStr();
					// When the failed response still carries a non-empty picture id, that id and
					// its image go into the error's extras, so they reach the listener through
					// onError in PicFlowHandler.
					if (ret_code != null && ret_code.pic_id.length() != 0) {
						this.regError.extras = new Bundle();
						this.regError.extras.putString("pic_id",
								ret_code.pic_id);
						this.regError.extras.putByteArray("pic_data",
								ret_code.pic_data);
					}
				}
			}
		} finally {
			
			UdbSdkCalls.closeConn();
			this.controller.handler.sendEmptyMessage(1);
		}
	}
}
