/*
 * Fetches a picture code on its own thread and leaves the outcome in one of three fields: a
 * connection error, a picture error, or the Ret_PicCode when its r_code is 0. Whatever happens,
 * the connection is closed and empty message 0 goes to the controller's handler, which reads these
 * getters on its own thread.
 */
package com.yy.udbsdk;

class PicCodeTask extends Thread {
	private PicFlowController owner = null;
	private UIError connError = null;
	private UIError picError = null;
	private Ret_PicCode picCode = null;
	final PicFlowController controller;

	PicCodeTask(PicFlowController controller) {
		this.controller = controller;
	}

	public void setOwner(PicFlowController obj) {
		this.owner = obj;
	}

	public UIError getConnError() {
		return this.connError;
	}

	public UIError getPicError() {
		return this.picError;
	}

	public Ret_PicCode getPicCode() {
		return this.picCode;
	}

	public void run() {
		try {
			int ret = ServerConnector.connect();
			if (ret != 0) {
				this.connError = new UIError("doGetPicCode", 1);
				this.connError.errorCode = ret;
				this.connError.errorMessage = "can't conn to udb server";
				this.connError.errorDetail = (ret < -1000 ? this.connError.errorMessage
						: UdbSdkCalls.getErrorStr());
				return;
			}
			Ret_PicCode ret_code = UdbSdkCalls.doInitPiccode();
			// A null result and a nonzero r_code both count as failure, with code and detail taken
			// from the SDK's last error.
			if ((ret_code != null) && (ret_code.r_code == 0)) {
				this.picCode = ret_code;
			} else {
				this.picError = new UIError("doGetPicCode", 1);
				this.picError.errorCode = UdbSdkCalls.getErrno();
				this.picError.errorMessage = "get piccode fail";
				this.picError.errorDetail = UdbSdkCalls.getErrorStr();
			}
		} finally {

			UdbSdkCalls.closeConn();
			this.controller.handler.sendEmptyMessage(0);
		}
	}
}
