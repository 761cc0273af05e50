/*
 * Public-field registration result: return code, yyuid, yyid, password and user name.
 */
package com.yy.udbsdk;

public class Ret_DoReg {
	public int r_code;
	public long yyuid;
	public long yyid;
	public String password;
	public String uname;
}
