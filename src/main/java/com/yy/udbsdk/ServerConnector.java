/*
 * Holds static server and UI settings and opens the native SDK connection. connect chooses a path
 * by testMode. connectFallback makes one attempt at fallbackIp and fallbackPort. connectWithIpList
 * first retries a remembered address, then every address HostResolver returns for host, and keeps
 * the one that worked in currentIp for later calls. Both paths return 0 on success; otherwise they
 * return UdbSdkCalls.getErrno() read after the failed openSafeConn. The listener fields,
 * loginActivity and appContext are static so that separate activities and their callbacks reach
 * the same objects.
 */
package com.yy.udbsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.Log;

/**
 * Shared static connection and UI state for the SDK. The connect methods are the only writers of
 * currentIp and ipList shown here.
 */
class ServerConnector {

	static String appid = "";

	static String uiOrientation = "auto";	//登录界面横屏或竖屏显示，字符串参数“auto”，“portrait”和“landscape”表示了三种不同的状态，分别为跟随手机旋转切换横竖屏，固定竖屏，固定横屏。
	static String host = "login.example";	//服务器host
	static String[] ipList = null;	//服务器域名解析后的IP列表
	static String currentIp = null;	//当前使用的IP
	static int port = 443;			//udb服务端口
	static String reportUrl = "http://report.example/err_feedback.php";		//错误上报地址
	static String fallbackIp = "203.0.113.10";			//不做域名解析时默认使用的服务器IP
	static int fallbackPort = 3455;
	/**
	 * Built once, when the class loads, from the initial fallbackIp. Assigning fallbackIp later
	 * does not change this string, which is why HostSupport sets both.
	 */
	static String fallbackReportUrl = "http://" + fallbackIp + ":7080/udbsdk/err_feedback.php";

	/**
	 * Starts as true, so connect uses the fallback endpoint until setTestMode(false) is called.
	 */
	static boolean testMode = true;	//为true时直接连接默认IP，为false时通过HostResolver解析域名

	static UIListener loginListener = null;
	static UIListener regListener = null;
	static UIListener regWebListener = null;
	static UIListener pwdListener = null;
	static UIListener loadLibraryErrorListener = null;

	/**
	 * LoginActivityTest shows this is null again after doCloseLoginActivity has run.
	 */
	static Login_Activity loginActivity = null;

	static Context appContext = null;
	static String loginTag = "yy.login";

	static void setTestMode(boolean flag)
	{
		testMode = flag;
	}

	/**
	 * Any uiOrientation other than exactly "portrait" or "landscape" (the match is case-sensitive)
	 * follows the user's rotation setting.
	 */
	static void applyOrientation(Activity act)
	{
		if (uiOrientation.equals("portrait") == true) {
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (uiOrientation.equals("landscape") == true) {
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			// auto
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
	}

	/**
	 * A true testMode selects the fixed fallback endpoint, and a false one selects the resolved host
	 * list.
	 */
	static int connect()
	{
		if (testMode == true) {
			return connectFallback();
		} else {
			return connectWithIpList();
		}
	}

	/**
	 * Synchronized because it reads and clears the static currentIp and ipList. It makes two
	 * passes. If a remembered currentIp fails, it is cleared and the second pass resolves the host
	 * and tries every address in turn. Returns 0 on success, -1010 if resolve returns null, or
	 * otherwise the errno of the last failed attempt.
	 */
	static synchronized int connectWithIpList()
	{
		int fail = 2;	//如果连接失败，总共尝试两次
		int ecode = 0;
		// Post-decrement gives exactly two passes. Example: a remembered A fails and is cleared.
		// The second pass resolves host to [B, C]. B fails and C succeeds, so the call returns 0
		// and currentIp stays C.
		while (fail-- > 0) {

			if (currentIp != null && currentIp.length() != 0) {
				Log.d("debug_conn", "has ip...");
				UdbSdkCalls.setServerEndPoint(currentIp, port);//设置服务端IP
				ecode = UdbSdkCalls.openSafeConn();			   //建立网络连接
				if (ecode == 0) {
					return 0;
				} else {
					// The errno replaces openSafeConn's return value, so the caller receives the
					// failure reason.
					ecode = UdbSdkCalls.getErrno();
					currentIp = null;
				}
			} else {
				Log.d("debug_conn", "no ip...");
				// A list left from an earlier call is reused without resolving again. Only a null
				// or empty list triggers HostResolver.
				if (ipList == null || ipList.length == 0) { 
					Log.d("debug_conn", "no iplist...");
					ipList = HostResolver.resolve(host);
					if (ipList == null) {
						return UIError.RR_ERR_PARSE_URL;
					}
				}
				Log.d("debug_conn", "parse url ok...");
				for (int i = 0; i < ipList.length; ++i) {
					// currentIp is assigned before each attempt, so after a success it already
					// names the working address for the next call.
					currentIp = ipList[i];
					UdbSdkCalls.setServerEndPoint(currentIp, port);
					ecode = UdbSdkCalls.openSafeConn();
					if (ecode == 0) {
						return 0;
					} else {
						ecode = UdbSdkCalls.getErrno();
					}
				}
				// Cleared so that the next pass or call resolves the host again.
				ipList = null;
				currentIp = null;
			}
		}   
		// Reached only after both passes fail; ecode is the errno of the last attempt made.
		return ecode;
	}

	/*
	 * 使用默认的IP地址和端口接入login server
	 */
	static int connectFallback()
	{
		// The list has a single entry, so the loop makes exactly one attempt.
		String[] backupList = {
			fallbackIp
		};
		int ecode = 0;
		for (int i=0; i < backupList.length; ++i) {
			fallbackIp = backupList[i];
			UdbSdkCalls.setServerEndPoint(fallbackIp, fallbackPort);
			ecode = UdbSdkCalls.openSafeConn();
			if (ecode == 0) {
				return 0;
			} else {
				ecode = UdbSdkCalls.getErrno();
			}
		}
		return ecode;
	}
}
