/*
 * Static entry points of the SDK. The screen flows (login, register, web register, password
 * change) build an explicit Intent to their activity, copy the caller's bundle into its extras,
 * and park the listener in a ServerConnector static field for the started activity to read. The
 * other flows create a fresh helper on each call and return its start result. Settings such as
 * test mode, orientation and app id are forwarded to ServerConnector or UdbSdkCalls.
 */
package com.yy.udbsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class UICalls {

	public static final String UIOrientation_AUTO = "auto";
	public static final String UIOrientation_LANDSCAPE = "landscape";
	public static final String UIOrientation_PORTRAIT = "portrait";
	
	public static String getSdkVersion() {
		return UdbSdkCalls.getSdkVersion();
	}
	
	public static void setTestMode(boolean isTestMode) {
		ServerConnector.setTestMode(isTestMode);
		
	}
	
	/**
	 * Accepts only the three UIOrientation_ strings; for example "sensor" returns false and leaves
	 * the setting unchanged. A null orientation throws NullPointerException.
	 */
	public static boolean setUIOrientation( final String orientation ) {

		if ( orientation.equals(UIOrientation_AUTO) == true
				|| orientation.equals(UIOrientation_LANDSCAPE) == true
				|| orientation.equals(UIOrientation_PORTRAIT) == true ) {

			ServerConnector.uiOrientation = orientation;
			return true;

		} else {
			return false;

		}

	}
	
	/**
	 * The app id is stored in ServerConnector before the native call, so it stays stored even when
	 * UdbSdkCalls.setAppid returns false.
	 */
	public static boolean setAppid(String appid) {
		ServerConnector.appid = appid;
		
		return UdbSdkCalls.setAppid(appid);
		
	}

	public static void doLogin(Context loginContext, UIListener loginListener,
			Bundle loginParams) {

		Intent intent = new Intent();

		intent.setClass(loginContext, Login_Activity.class);

		if (loginParams != null) {
			intent.putExtras(loginParams);

		}

		// Set before startActivity, so the listener is already in place when the activity starts.
		ServerConnector.loginListener = loginListener;

		loginContext.startActivity(intent);

	}

	/**
	 * Does nothing when no login activity is registered; otherwise it posts message 3 to that
	 * activity's handler, so the close runs on that handler's thread.
	 */
	public static void doCloseLoginActivity() {

		if (ServerConnector.loginActivity == null) {
			return;

		}

		ServerConnector.loginActivity.handler
				.sendEmptyMessage(3);

	}

	public static void doRegister(Context regContext, UIListener regListener,
			Bundle regParams) {

		Intent intent = new Intent();

		intent.setClass(regContext, Reg_Activity.class);

		if (regParams != null) {
			intent.putExtras(regParams);

		}

		// Reg_Activity.onCreate reads regListener, and its openWebRegister reuses both fields to
		// start the web flow.
		ServerConnector.appContext = regContext;
		ServerConnector.regListener = regListener;

		regContext.startActivity(intent);

	}

	public static void doRegisterWeb(Context webContext,
			UIListener webListener, Bundle webParams) {

		// Reg_Activity.openWebRegister passes regListener here, so the web screen reports to the
		// same listener as the registration screen.
		ServerConnector.regWebListener = webListener;

		Intent intent = new Intent();
		intent.setClass(webContext, RegWeb_Activity.class);

		if (webParams != null) {
			intent.putExtras(webParams);

		}

		webContext.startActivity(intent);

	}

	public static void doChPwd(Context pwdContext, UIListener pwdListener,
			Bundle pwdParams) {

		Intent intent = new Intent();

		intent.setClass(pwdContext, Pwd_Activity.class);

		if (pwdParams != null) {
			intent.putExtras(pwdParams);

		}

		ServerConnector.pwdListener = pwdListener;

		pwdContext.startActivity(intent);

	}

	/**
	 * 获取用户名为username的token，失败时返回null。
	 */
	public static byte[] getTokens(String username) {
		Ret_Token retToken = UdbSdkCalls.getToken(username);

		// Only r_code 0 counts as success; a failure logs the UdbSdkCalls errno and error string.
		if (retToken.r_code == 0) {
			return retToken.token;

		} else {
			Log.e("UICalls", "getTokens fail: " + UdbSdkCalls.getErrno()
					+ " - " + UdbSdkCalls.getErrorStr());

			return null;

		}

	}

	/**
	 * 使用YY票据进行登录操作
	 * 
	 * @param ctx
	 *            包含上下文
	 * @param listener
	 *            登录结果监听对象
	 */
	public static boolean doYYTicketLogin(Context ctx, String tokenParamStr,
			byte[] tokenData, UIListener listener) {
		YYTicketLogin ticketLogin = new YYTicketLogin(ctx, listener);

		return ticketLogin.login(tokenParamStr, tokenData);

	}

	/**
	 * “短信注册”接口
	 * 
	 * @param ctx
	 *            包含上下文
	 * @param listener
	 *            结果监听对象
	 * @param params
	 *            参数列表
	 */
	public static boolean doSmsRegister(Context ctx, UIListener listener,
			Bundle params) {
		SmsRegisterHelper helper = new SmsRegisterHelper(ctx, listener);

		return helper.startRegister(params);

	}

	/**
	 * “获取图片验证码”接口
	 * 
	 * @param ctx
	 *            包含上下文
	 * @param listener
	 *            结果监听对象
	 * @param params
	 *            参数列表（可缺省）
	 */
	public static boolean doGetPicCode(Context ctx, UIListener listener,
			Bundle params) {
		PicFlowController picFlowController = new PicFlowController(ctx,
				listener);

		return picFlowController.startPicCode();

	}

	/**
	 * “图片注册”接口
	 * 
	 * @param ctx
	 *            包含上下文
	 * @param listener
	 *            结果监听对象
	 * @param params
	 *            参数列表，为null时返回false
	 */
	public static boolean doPicRegister(Context ctx, UIListener listener,
			Bundle params) {
		PicFlowController regWorker = new PicFlowController(ctx, listener);

		if (params != null) {
			// Missing keys are passed on as null, and the result of startPicRegister is returned
			// unchanged.
			return regWorker.startPicRegister(
					params.getString("passport"),
					params.getString("password"),
					params.getString("pic_id"),
					params.getString("pic_code"));
		} else {
			return false;
		}
	}

	/**
	 * “图片修改密码”接口
	 * 
	 * @param ctx
	 *            包含上下文
	 * @param listener
	 *            结果监听对象
	 * @param params
	 *            参数列表，为null时返回false
	 */
	public static boolean doPicModifyPwd(Context ctx, UIListener listener,
			Bundle params) {
		LoginManager picLoginManager = new LoginManager(ctx, listener);

		if(params != null) {
			// Keys map in order to startLogin's five arguments: passport, old password, new
			// password, picture id and picture code. A missing key passes null.
			return picLoginManager.startLogin(params.getString("passport"),
					params.getString("password_old"),
					params.getString("password_new"),
					params.getString("pic_id"),
					params.getString("pic_code"));
		} else {
			return false;
		}
	}

	/**
	 * The four SMS entry points differ only in the task number, 1 to 4, handed to a new
	 * SmsTaskRunner, whose int result is returned.
	 */
	public static int sendSmsVerifyForReg(Context ctx, UIListener listener,
			Bundle params) {

		SmsTaskRunner runner = new SmsTaskRunner(ctx, listener, params);

		return runner.execute(1);

	}

	public static int sendSmsVerifyForPwd(Context ctx, UIListener listener,
			Bundle params) {

		SmsTaskRunner runner = new SmsTaskRunner(ctx, listener, params);

		return runner.execute(2);

	}

	public static int doSmsReg(Context ctx, UIListener listener, Bundle params) {

		SmsTaskRunner runner = new SmsTaskRunner(ctx, listener, params);

		return runner.execute(3);

	}

	public static int doSmsModifyPwd(Context ctx, UIListener listener,
			Bundle params) {

		SmsTaskRunner runner = new SmsTaskRunner(ctx, listener, params);

		return runner.execute(4);

	}

	public static void setLoadLibraryErrorHandler(UIListener handler) {
		ServerConnector.loadLibraryErrorListener = handler;
		
	}
	
}
