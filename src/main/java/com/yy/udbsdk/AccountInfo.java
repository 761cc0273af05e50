/*
 * Plain mutable record. reset() puts every field back to its starting value, so one instance can
 * be reused for another account.
 */
package com.yy.udbsdk;

/**
 * One account as the login screen and AccountDb keep it. sessionKey is null when no key is saved.
 */
class AccountInfo {
	String uname = "";
	long yyid = 0;
	long yyuid = 0;
	long udbuid = 0;
	byte[] sessionKey = null;
	long lastModify = 0;

	void reset() {
		uname = "";
		yyid = 0;
		yyuid = 0;
		udbuid = 0;
		sessionKey = null;
		lastModify = 0;
	}
}
