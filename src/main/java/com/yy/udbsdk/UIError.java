/*
 * Error record passed to UIListener.onError and ErrorReporter.report. Code 0 (RR_SUCC) means
 * success, -2 to -27 are the R_ codes, and -1001 and below are the RR_ codes. For RR_ codes,
 * PicModifyThread uses the message as the detail instead of UdbSdkCalls.getErrorStr(). event names
 * the failed call and step its stage, for example "doRegister" with step 1 or 2.
 */
package com.yy.udbsdk;

import android.os.Bundle;

public class UIError {

	public static final int RR_SUCC = 0;
	
	public static final int R_CONN_SERVER_FAIL = -2;
	public static final int R_ERR_ARGS = -3;
	public static final int R_ERR_REGISTERED = -4;
	public static final int R_ERR_UNKNOWN = -5;
	public static final int R_ERR_VERIFIER = -6;
	public static final int R_ERR_PWD_NO_CHANGE = -7;
	public static final int R_ERR_USER_NO_EXIST = -8;
	public static final int R_ERR_WRONG_PWD = -9;
	public static final int R_ERR_LOGIN_REFUSED = -10;
	public static final int R_ERR_TIMEOUT = -11;
	public static final int R_ERR_DECODE_TOKEN = -12;
	public static final int R_ERR_NOT_LOGIN_YET = -13;
	public static final int R_ERR_PUB_ENCRYPT = -14;
	public static final int R_ERR_CONN_UNREADY = -15;
	public static final int R_ERR_SEND = -16;
	public static final int R_ERR_RECV = -17;
	public static final int R_ERR_RESPONE = -18;
	public static final int R_ERR_JNI = -19;
	public static final int R_ERR_KEY = -20;
	public static final int R_ERR_INVALID_APPID = -21;
	public static final int R_ERR_INVALID_UUID = -22;
	public static final int R_ERR_SERVER_DOWN = -23;
	public static final int R_ERR_YYUID_CONFLICT = -24;
	public static final int R_ERR_GET_PICCODE = -25;
	public static final int R_ERR_INTERFACE_OUTDATE = -26;  //请求的接口已作废。	
	public static final int R_ERR_INVALID_MOBILE = -27;  // 非法手机号码
	
	public static final int RR_FAIL = -1001;
	
	public static final int RR_ERR_PARSE_URL = -1010;
	public static final int RR_ERR_ThreadNull = -1011;
	public static final int RR_ERR_IsBusy = -1012;
	public static final int RR_ERR_JSONParse = -1013;
	public static final int RR_ERR_OPENWebRegPage = -1014;
	public static final int RR_ERR_GenUUID = -1015;
	public static final int RR_ERR_GetOperatorId = -1016;
	public static final int RR_ERR_ARGS = -1017;
	public static final int RR_ERR_LoadLibrary = -1018;
	
	public int step;
	public String event;
	public int errorCode;
	public String errorMessage;
	public String errorDetail;
	
	/**
	 * Null unless extra data is attached, such as pic_id and pic_data after a failed picture
	 * password change.
	 */
	public Bundle extras = null;

	/**
	 * errorCode starts at 0, which equals RR_SUCC, and the strings start as null until the caller
	 * sets them.
	 */
	public UIError(String event, int step) {
		this.event = event;
		this.step = step;

	}

	public UIError(String event, int step, int errCode, String errMsg,
			String errDetail) {
		this.event = event;
		this.step = step;
		this.errorCode = errCode;
		this.errorMessage = errMsg;
		this.errorDetail = errDetail;

	}

	@Override
	public String toString() {
		// Example for a missing password extra:
		// event=doRegister,step=2,errorCode=-3,errorMessage=param userpwd
		// expected,errorDetail=param userpwd expected,extras=null.
		return "event=" + event + ",step=" + step + ",errorCode=" + errorCode
				+ ",errorMessage=" + errorMessage + ",errorDetail="
				+ errorDetail + ",extras=" + (extras == null ? "null" : extras.toString());
	}
}
