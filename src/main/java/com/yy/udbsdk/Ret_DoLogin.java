/*
 * Public-field login result: return code, two user ids, session token and user name.
 */
package com.yy.udbsdk;

public final class Ret_DoLogin {
	public int r_code;
	public long udbuid;
	public long yyuid;
	public byte[] session_token;
	public String uname;
}
