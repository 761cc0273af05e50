/*
 * Shows the given text as a short Android toast on the given context.
 */
package com.yy.udbsdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void showToast(Context context,String name){
		Toast.makeText(context, name, Toast.LENGTH_SHORT).show();
	}
}
