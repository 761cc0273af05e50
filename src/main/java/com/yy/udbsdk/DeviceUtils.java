/*
 * Builds device identifiers: getDeviceInfo joins Build fields into one comma-separated key=value
 * string, and generateUuid hashes it together with a random UUID and the current time through
 * md5Hex. Because the random part changes on each call, every call yields a fresh 32-character
 * uppercase hex digest.
 */
package com.yy.udbsdk;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceUtils
{		
	public static String md5Hex(String s)
	{
        MessageDigest md5 = null;
        try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
        md5.update(s.getBytes());
        byte[] m = md5.digest();
		
		int b;
		String hex = new String();
		
        for (int i = 0; i<m.length; i++) {
        	// Masking with 0xFF turns the signed byte into 0..255; without it a byte of -1 would
        	// print as ffffffff.
        	b = m[i]&0xFF;
        	// Integer.toHexString drops leading zeros, so values 0..15 get a "0" pad to keep two
        	// digits per byte; e.g. 0x0A becomes "0a", not "a".
        	if (b <= 0xF)
        		hex = hex + "0";
        	hex = hex + Integer.toHexString(b);
        }
        hex = hex.toUpperCase();
        
        return hex;
	}
	
	public static String generateUuid (Context context)
	{
        String uuid = UUID.randomUUID().toString();
        String optTs = Long.toString(System.currentTimeMillis());
        
        String devInfo = getDeviceInfo();
        String checkSum = md5Hex(devInfo + uuid + optTs);
 
        // Only the checksum's length is logged, not its value.
        String m = "getUUID(" + checkSum.length() + ")";
        
        Log.d("debug", m);
        
        return checkSum;		
	}
	
    public static String getDeviceInfo()
    {
        String d = "sys_ver=" + Build.VERSION.RELEASE
    		    + ",sdk_int=" + Build.VERSION.SDK_INT
    		    + ",board=" + Build.BOARD
    		    + ",brand=" + Build.BRAND
    		    + ",cpu_abi=" + Build.CPU_ABI
    		    + ",device=" + Build.DEVICE
    		    + ",display=" + Build.DISPLAY
    		    + ",host=" + Build.HOST
    		    + ",id=" + Build.ID
    		    + ",manufacturer=" + Build.MANUFACTURER
    		    + ",model=" + Build.MODEL
    		    + ",product=" + Build.PRODUCT
    		    + ",tags=" + Build.TAGS
    		    + ",type=" + Build.TYPE
    		    + ",user=" + Build.USER;
	    
	    String m = "device_info(" + d.length() + "):" + d;
	    Log.d("debug", m);
	    
	    return d;
    }	
}
