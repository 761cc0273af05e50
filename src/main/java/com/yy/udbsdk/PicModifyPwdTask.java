/*
 * Fetches a picture code on its own thread for the doPicModifyPwd event, step 1, and keeps a
 * connection error, a picture error or the Ret_PicCode result for later reading. The finally block
 * closes the connection and sends empty message 0 to the handler of the LoginManager in holder, so
 * holder must be set before start.
 */
package com.yy.udbsdk;

class PicModifyPwdTask extends Thread {
	private UIError connError;
	private UIError picError;
	private Ret_PicCode picCode;
	LoginManager holder;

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
				this.connError = new UIError("doPicModifyPwd", 1);
				this.connError.errorCode = ret;
				this.connError.errorMessage = "can't conn to udb server";
				this.connError.errorDetail = (ret < -1000 ? this.connError.errorMessage
						: UdbSdkCalls.getErrorStr());
			} else {
				Ret_PicCode ret_code = UdbSdkCalls.doInitPiccode();
				// Success needs a non-null result whose r_code is 0.
				if ((ret_code != null) && (ret_code.r_code == 0)) {
					this.picCode = ret_code;
				} else {
					this.picError = new UIError("doPicModifyPwd", 1);
					this.picError.errorCode = UdbSdkCalls.getErrno();
					this.picError.errorMessage = "get piccode fail";
					this.picError.errorDetail = UdbSdkCalls.getErrorStr();
				}
			}
		} finally {
			UdbSdkCalls.closeConn();
			this.holder.handler.sendEmptyMessage(0);
		}
	}
}
