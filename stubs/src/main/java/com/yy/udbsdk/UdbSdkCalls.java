/*
 * STAND-IN. The real UdbSdkCalls wraps a native login library and the login server behind it;
 * neither can be had here. This class keeps that server's state (accounts, issued codes, tickets,
 * picture codes) in the memory of this JVM, so that the SDK's own code runs against it. Its server
 * is "on this machine": openSafeConn() accepts only a loopback or local address. SMS messages it
 * "sends" are written to the log under the tag "UdbSdkServer".
 */
package com.yy.udbsdk;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UdbSdkCalls {

	private static final String[] ERROR_TEXT = { "can't connect to server", "bad arguments",
			"already registered", "unknown error", "wrong verify code", "password not changed",
			"user does not exist", "wrong password", "login refused", "timeout",
			"bad token or ticket", "not logged in yet", "public key encryption failed",
			"connection not ready", "send failed", "receive failed", "bad response", "jni error",
			"bad key", "invalid appid", "invalid uuid", "server down", "yyuid conflict",
			"get picture code failed", "interface out of date", "invalid mobile number" };
	private static final String PIC_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	private static class Account {
		String uname;
		String password;
		long udbuid;
		long yyuid;
		long yyid;
		byte[] sessionToken = null;
		Set<String> tickets = new HashSet<String>();
	}

	private static final SecureRandom random = new SecureRandom();
	private static final Map<String, Account> accounts = new HashMap<String, Account>();
	private static final Map<String, String> regCodes = new HashMap<String, String>();
	private static final Map<String, String> resetCodes = new HashMap<String, String>();
	private static final Map<String, String> picCodes = new HashMap<String, String>();
	private static final Map<String, Account> smsRegistered = new HashMap<String, Account>();
	private static Account lastRegistered = null;
	private static long lastNumber = 10000;

	private static String appid = null;
	private static String endpointIp = null;
	private static int errno = 0;
	private static String errorStr = "";

	public static String getSdkVersion() {
		return "standin-1.0";
	}

	public static synchronized boolean setAppid(String id) {
		if (id == null || id.length() == 0) {
			appid = null;
			fail(UIError.R_ERR_INVALID_APPID);
			return false;
		}
		appid = id;
		return true;
	}

	public static synchronized void setServerEndPoint(String ip, int port) {
		endpointIp = ip;
	}

	public static synchronized int openSafeConn() {
		return isThisMachine(endpointIp) ? 0 : fail(UIError.R_CONN_SERVER_FAIL);
	}

	public static void closeConn() {
	}

	public static synchronized int getErrno() {
		return errno;
	}

	public static synchronized String getErrorStr() {
		return errorStr;
	}

	public static synchronized Ret_DoLogin doLogin(String uname, String pwd, boolean useSavedTicket) {
		Ret_DoLogin ret = new Ret_DoLogin();
		Account acc = useSavedTicket ? lastRegistered : accounts.get(uname);
		if ((ret.r_code = checkAppid()) != 0) {
			return ret;
		}
		if (acc == null) {
			ret.r_code = fail(UIError.R_ERR_USER_NO_EXIST);
		} else if (!useSavedTicket && !acc.password.equals(pwd)) {
			ret.r_code = fail(UIError.R_ERR_WRONG_PWD);
		} else {
			acc.sessionToken = randomBytes(16);
			fillLogin(ret, acc);
		}
		return ret;
	}

	public static synchronized Ret_DoLogin doLoginBySavedTicket(String uname, byte[] token,
			long yyuid, long udbuid) {
		Ret_DoLogin ret = new Ret_DoLogin();
		Account acc = accounts.get(uname);
		if ((ret.r_code = checkAppid()) != 0) {
			return ret;
		}
		if (acc == null || !Arrays.equals(token, acc.sessionToken) || acc.yyuid != yyuid
				|| acc.udbuid != udbuid) {
			ret.r_code = fail(UIError.R_ERR_DECODE_TOKEN);
		} else {
			fillLogin(ret, acc);
		}
		return ret;
	}

	public static synchronized Ret_Token getToken(String username) {
		Ret_Token ret = new Ret_Token();
		Account acc = accounts.get(username);
		if ((ret.r_code = checkAppid()) != 0) {
			return ret;
		}
		if (acc == null || acc.sessionToken == null) {
			ret.r_code = fail(UIError.R_ERR_NOT_LOGIN_YET);
		} else {
			ret.token = randomBytes(16);
			acc.tickets.add(Arrays.toString(ret.token));
		}
		return ret;
	}

	public static synchronized Ret_DoLogin doLoginByYYTicket(String account, byte[] ticket) {
		Ret_DoLogin ret = new Ret_DoLogin();
		Account acc = accounts.get(account);
		if ((ret.r_code = checkAppid()) != 0) {
			return ret;
		}
		if (acc == null || ticket == null || !acc.tickets.remove(Arrays.toString(ticket))) {
			ret.r_code = fail(UIError.R_ERR_DECODE_TOKEN);
		} else {
			acc.sessionToken = randomBytes(16);
			fillLogin(ret, acc);
		}
		return ret;
	}

	public static synchronized int doPreRegister(String phone) {
		return issueRegCode(phone, "register code ");
	}

	public static synchronized Ret_DoReg doRegister(String phone, long yyuid, String pwd,
			String code) {
		Ret_DoReg ret = new Ret_DoReg();
		if ((ret.r_code = checkAppid()) != 0) {
			return ret;
		}
		if (phone == null || pwd == null || code == null) {
			ret.r_code = fail(UIError.R_ERR_ARGS);
		} else if (accounts.containsKey(phone)) {
			ret.r_code = fail(UIError.R_ERR_REGISTERED);
		} else if (!code.equals(regCodes.get(phone))) {
			ret.r_code = fail(UIError.R_ERR_VERIFIER);
		} else {
			regCodes.remove(phone);
			fillReg(ret, createAccount(phone, pwd, yyuid));
		}
		return ret;
	}

	public static synchronized int doForgetPassword(String account) {
		return issueResetCode(account, "password reset code ");
	}

	public static synchronized int doModifyPassword(String account, String newPwd, String code) {
		Account acc = accounts.get(account);
		int r = checkAppid();
		if (r != 0) {
			return r;
		}
		if (acc == null) {
			return fail(UIError.R_ERR_USER_NO_EXIST);
		}
		if (code == null || newPwd == null || !code.equals(resetCodes.get(account))) {
			return fail(UIError.R_ERR_VERIFIER);
		}
		if (newPwd.equals(acc.password)) {
			return fail(UIError.R_ERR_PWD_NO_CHANGE);
		}
		resetCodes.remove(account);
		acc.password = newPwd;
		return 0;
	}

	public static synchronized boolean doSmsGetVerifyForReg(String mobile, String smsText) {
		return issueRegCode(mobile, smsText == null ? "" : smsText) == 0;
	}

	public static synchronized boolean doSmsGetVerifyForPwd(String mobile, String smsText) {
		return issueResetCode(mobile, smsText == null ? "" : smsText) == 0;
	}

	public static synchronized Ret_DoReg doSmsReg(String mobile, String pwd, String code, long yyuid) {
		return doRegister(mobile, yyuid, pwd, code);
	}

	public static synchronized boolean doSmsPwd(String mobile, String pwd, String code) {
		return doModifyPassword(mobile, pwd, code) == 0;
	}

	public static synchronized String getSmsGateway(String op) {
		if (checkAppid() != 0) {
			return null;
		}
		if ("CMCC".equals(op)) {
			return "10658001";
		} else if ("UNICOM".equals(op)) {
			return "10655001";
		} else if ("CTL".equals(op)) {
			return "10659001";
		}
		fail(UIError.R_ERR_ARGS);
		return null;
	}

	public static synchronized String getUNameSuffix() {
		return appid == null ? "" : "_" + appid.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
	}

	/**
	 * The SMS that the phone sent for uuid is taken as delivered: the first call creates the
	 * account, later calls for the same uuid return it again.
	 */
	public static synchronized Ret_DoReg doSmsRegister(String uuid, long yyuid, String optTs) {
		if (checkAppid() != 0) {
			return null;
		}
		if (uuid == null || optTs == null) {
			fail(UIError.R_ERR_ARGS);
			return null;
		}
		Account acc = smsRegistered.get(uuid);
		if (acc == null) {
			acc = createAccount("sms" + (lastNumber + 1) + getUNameSuffix(), digits(8), yyuid);
			smsRegistered.put(uuid, acc);
		}
		Ret_DoReg ret = new Ret_DoReg();
		fillReg(ret, acc);
		ret.password = acc.password;
		return ret;
	}

	public static synchronized Ret_PicCode doInitPiccode() {
		Ret_PicCode ret = new Ret_PicCode();
		if ((ret.r_code = checkAppid()) != 0) {
			return ret;
		}
		newPicCode(ret);
		return ret;
	}

	public static synchronized Ret_PicCode doPicRegister(String user, String pwd, String picId,
			String picCode) {
		Ret_PicCode ret = new Ret_PicCode();
		ret.pic_id = "";
		if ((ret.r_code = checkPicCode(ret, picId, picCode)) != 0) {
			return ret;
		}
		if (user == null || user.length() == 0 || pwd == null || pwd.length() == 0) {
			ret.r_code = fail(UIError.R_ERR_ARGS);
		} else if (accounts.containsKey(user)) {
			ret.r_code = fail(UIError.R_ERR_REGISTERED);
		} else {
			createAccount(user, pwd, 0);
		}
		return ret;
	}

	public static synchronized Ret_PicCode doPicModifyPwd(String passport, String oldPwd,
			String newPwd, String picId, String picCode) {
		Ret_PicCode ret = new Ret_PicCode();
		ret.pic_id = "";
		if ((ret.r_code = checkPicCode(ret, picId, picCode)) != 0) {
			return ret;
		}
		Account acc = accounts.get(passport);
		if (acc == null) {
			ret.r_code = fail(UIError.R_ERR_USER_NO_EXIST);
		} else if (!acc.password.equals(oldPwd)) {
			ret.r_code = fail(UIError.R_ERR_WRONG_PWD);
		} else if (newPwd == null || newPwd.length() == 0) {
			ret.r_code = fail(UIError.R_ERR_ARGS);
		} else if (newPwd.equals(oldPwd)) {
			ret.r_code = fail(UIError.R_ERR_PWD_NO_CHANGE);
		} else {
			acc.password = newPwd;
		}
		return ret;
	}

	// A pic id is good for one try; a wrong code hands a new picture back in ret.
	private static int checkPicCode(Ret_PicCode ret, String picId, String picCode) {
		int r = checkAppid();
		if (r != 0) {
			return r;
		}
		String expected = picId == null ? null : picCodes.remove(picId);
		if (expected == null || !expected.equalsIgnoreCase(picCode)) {
			newPicCode(ret);
			return fail(UIError.R_ERR_VERIFIER);
		}
		return 0;
	}

	private static void newPicCode(Ret_PicCode ret) {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			code.append(PIC_CHARS.charAt(random.nextInt(PIC_CHARS.length())));
		}
		ret.pic_id = "pic" + (++lastNumber);
		ret.pic_data = code.toString().getBytes();
		picCodes.put(ret.pic_id, code.toString());
	}

	private static int issueRegCode(String phone, String text) {
		int r = checkAppid();
		if (r != 0) {
			return r;
		}
		if (phone == null || !phone.matches("[0-9]{11}")) {
			return fail(UIError.R_ERR_INVALID_MOBILE);
		}
		if (accounts.containsKey(phone)) {
			return fail(UIError.R_ERR_REGISTERED);
		}
		regCodes.put(phone, sendCode(phone, text));
		return 0;
	}

	private static int issueResetCode(String account, String text) {
		int r = checkAppid();
		if (r != 0) {
			return r;
		}
		if (account == null || !accounts.containsKey(account)) {
			return fail(UIError.R_ERR_USER_NO_EXIST);
		}
		resetCodes.put(account, sendCode(account, text));
		return 0;
	}

	private static String sendCode(String phone, String text) {
		String code = digits(6);
		Log.i("UdbSdkServer", "SMS to " + phone + ": " + text + code);
		return code;
	}

	private static Account createAccount(String uname, String pwd, long yyuid) {
		Account acc = new Account();
		acc.uname = uname;
		acc.password = pwd;
		acc.udbuid = ++lastNumber;
		acc.yyid = ++lastNumber;
		acc.yyuid = yyuid != 0 ? yyuid : ++lastNumber;
		accounts.put(uname, acc);
		lastRegistered = acc;
		return acc;
	}

	private static void fillLogin(Ret_DoLogin ret, Account acc) {
		ret.r_code = 0;
		ret.uname = acc.uname;
		ret.udbuid = acc.udbuid;
		ret.yyuid = acc.yyuid;
		ret.session_token = acc.sessionToken;
	}

	private static void fillReg(Ret_DoReg ret, Account acc) {
		ret.r_code = 0;
		ret.uname = acc.uname;
		ret.yyid = acc.yyid;
		ret.yyuid = acc.yyuid;
	}

	private static int checkAppid() {
		return appid == null ? fail(UIError.R_ERR_INVALID_APPID) : 0;
	}

	private static int fail(int code) {
		errno = code;
		errorStr = code + ": " + ERROR_TEXT[-code - 2];
		return code;
	}

	private static boolean isThisMachine(String ip) {
		if (ip == null || !ip.matches("[0-9.]+|[0-9a-fA-F:]+")) {
			return false;
		}
		try {
			InetAddress address = InetAddress.getByName(ip);
			return address.isLoopbackAddress() || NetworkInterface.getByInetAddress(address) != null;
		} catch (IOException e) {
			return false;
		}
	}

	private static byte[] randomBytes(int n) {
		byte[] b = new byte[n];
		random.nextBytes(b);
		return b;
	}

	private static String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}
}
