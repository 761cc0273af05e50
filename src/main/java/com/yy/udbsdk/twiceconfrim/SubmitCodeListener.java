/*
 * Checks the typed captcha against the activity's expectedCode and shows the result as a toast.
 */
package com.yy.udbsdk.twiceconfrim;

import android.view.View;

import com.yy.udbsdk.util.ToastUtil;

class SubmitCodeListener implements View.OnClickListener {
	final TwiceconfrimMainActivity activity;
	SubmitCodeListener(TwiceconfrimMainActivity a) {
	    activity = a;
	}
	public void onClick(View view) { 
		activity.inputCode = activity.codeInput.getText().toString();
		// Empty input stops here with a prompt. The match ignores case, so "ab3x" counts as equal
		// to "AB3X".
		if (activity.inputCode.length() == 0) {
			ToastUtil.showToast(activity.getApplicationContext(), "请输入验证码");
			return;
		}
		
		if (activity.inputCode.equalsIgnoreCase(activity.expectedCode)) {
			ToastUtil.showToast(activity.getApplicationContext(), "正确");
		} else {
			ToastUtil.showToast(activity.getApplicationContext(), "重新输入");
		}
	}
}
