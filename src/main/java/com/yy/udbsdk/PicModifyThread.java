/*
 * Runs a picture-verified password change off the main thread: it opens the server connection,
 * calls UdbSdkCalls.doPicModifyPwd with the values stored by configure, then closes the connection
 * and posts the notice in finally, even after an early return. configure must be called before
 * start, because run reads only those fields. A connection failure fills error, a null or failed
 * reply fills resultError, and a successful reply is kept in result.
 */
package com.yy.udbsdk;

import android.os.Bundle;

/**
 * Background password change with a picture code. It stores its errors for the handler, which
 * reads them after message 1 on parent.handler.
 */
class PicModifyThread extends Thread {
	private LoginManager owner = null;
	
	private String passport;
	private String oldPassword;
	private String newPassword;
	private String picId;
	private String picCode;
	
	private UIError error = null;
	private UIError resultError = null;
	private Ret_PicCode result = null;
	
	final LoginManager parent;
	
	PicModifyThread(LoginManager parent) {
		this.parent = parent;
	}
	
	public void configure(LoginManager owner, 
			String passport, 
			String oldPassword, 
			String newPassword, 
			String picId, 
			String picCode) {
		this.owner = owner;
		
		this.passport = passport;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.picId = picId;
		this.picCode = picCode;
		
	}
	
	public UIError getError() {
		return error;
	}
	
	public UIError getResultError() {
		return resultError;
	}
	
	@Override
	public void run() {
		
		try {
			int ret = ServerConnector.connect();
			if (ret != UIError.RR_SUCC) {
				error = new UIError("doPicModifyPwd", 2);
				error.errorCode = ret;
				error.errorMessage = "can't conn to udb server";
				// For codes below -1000 the detail repeats the message; for any other code it is
				// UdbSdkCalls.getErrorStr(). Example: -1001 gives "can't conn to udb server" as
				// both message and detail.
				error.errorDetail = (ret < -1000) ? error.errorMessage : UdbSdkCalls.getErrorStr();
				return;
			}
			
			Ret_PicCode retPicCode = UdbSdkCalls.doPicModifyPwd(passport, oldPassword, newPassword, picId, picCode);
			// A null reply counts as a failure too, and its error code then comes from
			// UdbSdkCalls.getErrno().
			if (retPicCode == null || retPicCode.r_code != UIError.RR_SUCC) {
				resultError = new UIError("doPicModifyPwd", 2);
				resultError.errorCode = UdbSdkCalls.getErrno();
				resultError.errorMessage = "register fail";
				resultError.errorDetail = UdbSdkCalls.getErrorStr();
				// 还有图片信息需要提供给应用。
				if (retPicCode != null && retPicCode.pic_id.length() != 0) {
					resultError.extras = new Bundle();
					resultError.extras.putString("pic_id", retPicCode.pic_id);
					resultError.extras.putByteArray("pic_data", retPicCode.pic_data);
				}
			} else {
				result = retPicCode;
			}
			
		} finally {
			UdbSdkCalls.closeConn();
			
			// 任务执行完之后一定要通知， 不管成功还是失败都要通知。
			this.parent.handler.sendEmptyMessage(1);
		}
	}

}
