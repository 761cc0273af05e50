/*
 * Picture-code result; success when r_code equals RR_SUCC, and a non-empty pic_id marks a picture.
 */
package com.yy.udbsdk;

public class Ret_PicCode {
	public int r_code;
	public String pic_id;
	public byte[] pic_data;
}
