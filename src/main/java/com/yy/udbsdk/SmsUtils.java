/*
 * SMS helpers: getOperatorName maps the SIM's operator code prefix to one of three labels or
 * "UNKNOWN", buildSmsContent joins registration fields into one space-separated text, and sendSms
 * sends it through the default SmsManager.
 */
package com.yy.udbsdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

public class SmsUtils {
	public static String getSimOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Return MCC + MNC, such as : 46001,46000,46002,46007
		return tm.getSimOperator();
	}

	public static String getOperatorName(Context context) {
		String o = getSimOperator(context);

		// Matching by prefix sends longer codes with the same start to the same label; any other
		// code, including an empty one, gives "UNKNOWN".
		if (o.startsWith("46003") || o.startsWith("46005"))
			return "CTL"; // 中国电信
		else if (o.startsWith("46001") || o.startsWith("46006"))
			return "UNICOM"; // 中国联通
		else if (o.startsWith("46000") || o.startsWith("46002")
				|| o.startsWith("46007") || o.startsWith("46020"))
			return "CMCC"; // 中国移动

		return "UNKNOWN";
	}

	public static String buildSmsContent(String uuid, String uNameSuffix,
			String timeSeq) {
		// e.g. suffix "ab", uuid "F00" and time "123" give "udbsdk ab F00 123".
		String content = "udbsdk " + uNameSuffix + " " + uuid + " " + timeSeq;
		return content;
	}

	public static void sendSms(Context context, String address, String content) {
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(),
				0);
		SmsManager sm = SmsManager.getDefault();

		sm.sendTextMessage(address, null, content, pi, null);
	}
}
