/*
 * Public fields with no accessors; a new instance has r_code 0 and token null.
 */
package com.yy.udbsdk;

/**
 * Holder for a ticket request; r_code carries the status code.
 */
public class Ret_Token {
	public int r_code;
	public byte[] token;
}
